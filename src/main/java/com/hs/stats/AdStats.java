/*
 * Holds the event name strings the stats classes send to the listener. Load covers per-ad funnel
 * events and Config covers waterfall configuration requests.
 */
package com.hs.stats;

/**
 * 统计事件
 */
public interface AdStats {

    //Raw 数据上报
    interface Load {
        //waterfall加载结果
        String HEN_WATERFALL_LOAD_SUCCESS = "hs_waterfall_load_success";
        /**
         * The string values are what the listener receives as the event name, so changing one
         * changes the reported event. The HEN_ constant names are only Java identifiers.
         */
        String HEN_WATERFALL_LOAD_FAIL = "hs_waterfall_load_fail";
        //开始拉取SDK广告
        String HEN_MEDIATION_LOAD = "hs_mediation_load";
        //拉取SDK广告成功
        String HEN_MEDIATION_LOAD_SUCCESS = "hs_mediation_loadsucess";
        //拉取SDK广告失败
        String HEN_MEDIATION_LOAD_FAIL = "hs_mediation_loadfail";
        //拉取SDK广告超时
        String HEN_MEDIATION_TIMEOUT = "hs_mediation_timeout";
        //竞价广告填充
        String HEN_MEDIATION_BIDFILL = "hs_mediation_bidfill";
        //上报广告信息
        String HEN_MEDIATION_AD_REVENUE = "hs_sdk_ad_revenue";
        //准备尝试显示广告
        String HEN_MEDIATION_TRY_SHOW = "hs_mediationad_tryshow";
        //播放开始，验证ready
        String HEN_MEDIATION_WILL_SHOW = "hs_mediation_willshow";
        //播放验证未通过
        String HEN_MEDIATION_READY_FALSE = "hs_mediation_readyfalse";
        //播放SDK广告
        String HEN_MEDIATION_SHOW = "hs_mediation_show";
        //播放SDK广告失败
        String HEN_MEDIATION_SHOW_FAIL = "hs_mediationad_showfail";
        //点击广告
        String HEN_MEDIATION_CLICK = "hs_mediation_click";
        //关闭广告
        String HEN_MEDIATION_CLOSE = "hs_mediation_close";
        /**
         * Sent by AdFunnelStats.collectAdNotSupport with the ad's common JSON and any error.
         */
        String HEN_AD_NOT_SUPPORT = "hs_ad_notsupport";

        //竞价
        String HEN_BIDDING_REQUEST = "hs_bidding_request";
        /**
         * Request and response are sent by collectBiddingRequest and collectBiddingResponse, and
         * bid win is sent by collectMediationBidWin.
         */
        String HEN_BIDDING_RESPONSE = "hs_bidding_response";
        String HEN_MEDIATION_BIDWIN = "hs_mediation_bidwin";
    }

    //hs平台数据请求
    interface Config {
        /**
         * AdCommonStats sends these Config events, except the two waterfall bidding names, which
         * AdFunnelStats sends.
         */
        String HEN_WATER_FALL_REQUEST = "hs_waterfall_request";
        String HEN_WATER_FALL_REQUEST_BIDDING = "hs_waterfall_request_bidding";
        String HEN_WATER_FALL_REQUEST_RESULT = "hs_waterfall_request_result";
        String HEN_WATER_FALL_REQUEST_SUCCESS = "hs_waterfall_request_success";
        String HEN_WATER_FALL_BIDDING = "hs_waterfall_bidding";
        String HEN_WATER_FALL_BIDDING_SUCCESS = "hs_waterfall_bidding_suceess";
    }
}
