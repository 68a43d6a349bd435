/*
 * Reports the ad funnel: waterfall load outcomes and bidding counts, then per-network load, bid,
 * revenue, show, click, close and not-supported events. The mediation methods start from
 * StatsEventHelper.generateCommonJson for the AdInfo. They add adunitid from the caller only when
 * that object lacks it, and append errcode and errdesc when an AdError is given. Every event goes
 * through the public onEvent, which forwards to AdStatsHelper and then logs at info level. JSON
 * errors inside each try are swallowed, so the event still goes out with the fields already set.
 */
package com.hs.stats;

import com.hs.ads.AdError;
import com.hs.ads.base.AdInfo;
import com.hs.ads.base.AdWrapper;
import com.hs.common.AdSettingHelper;
import com.hs.common.PlacementStrategy;
import com.hs.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Ad funnel stats.
 */
public class AdFunnelStats {
    /**
     * The constant TAG.
     */
    private static final String TAG = "Stats.AdFunnel";

    /**
     * To upload for waterfall load success.
     */
    public static void collectWaterFallLoadSuccess(String unitId, String wfId, String adFormat, int rulesId, PlacementStrategy placement) {
        JSONObject jsonInfo = new JSONObject();
        // Duration runs from the later of the fired time and the load start to the load end. For
        // example, fired 1000, start 1200 and end 1700 give 500. placement is dereferenced outside
        // the try, so it must not be null.
        long startTime = Math.max(placement.getFiredTime(), placement.getStartLoadTime());
        long endTime = placement.getEndLoadTime();
        try {
            jsonInfo.put("adunitid", unitId);
            jsonInfo.put("wfid", wfId);
            jsonInfo.put("adformat", adFormat);
            jsonInfo.put("rulesid", rulesId);
            jsonInfo.put("duration", (endTime - startTime));
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_WATERFALL_LOAD_SUCCESS, jsonInfo);
    }

    /**
     * To upload for waterfall load fail.
     */
    public static void collectWaterFallLoadFail(String unitId, String adFormat, PlacementStrategy placement, String loadStatus) {
        // Unlike the success case there is no wfid; status carries the caller's load status
        // string.
        JSONObject jsonInfo = new JSONObject();
        long startTime = Math.max(placement.getFiredTime(), placement.getStartLoadTime());
        long endTime = placement.getEndLoadTime();
        try {
            jsonInfo.put("adunitid", unitId);
            jsonInfo.put("adformat", adFormat);
            jsonInfo.put("status", loadStatus);
            // rulesid is sent exactly as AdSettingHelper returns it, whereas
            // collectWaterFallRequestSuccess parses it to an int first.
            jsonInfo.put("rulesid", AdSettingHelper.getRequestRulesId(unitId));
            jsonInfo.put("duration", (endTime - startTime));
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_WATERFALL_LOAD_FAIL, jsonInfo);
    }

    //to collect waterfall bidding
    public static void collectWaterfallBidding(String unitId, String wfId, String adFormat, int count) {
        // count is supplied by the caller, while rulesid is read from the stored request state for
        // the unit.
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("adunitid", unitId);
            jsonInfo.put("wfid", wfId);
            jsonInfo.put("adformat", adFormat);
            jsonInfo.put("rulesid", AdSettingHelper.getRequestRulesId(unitId));
            jsonInfo.put("count", count);
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Config.HEN_WATER_FALL_BIDDING, jsonInfo);
    }

    /**
     * Builds the same payload as collectWaterfallBidding and sends it under the bidding success
     * event name.
     */
    public static void collectWaterfallBiddingSuccess(String unitId, String wfId, String adFormat, int count) {
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("adunitid", unitId);
            jsonInfo.put("wfid", wfId);
            jsonInfo.put("adformat", adFormat);
            jsonInfo.put("rulesid", AdSettingHelper.getRequestRulesId(unitId));
            jsonInfo.put("count", count);
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Config.HEN_WATER_FALL_BIDDING_SUCCESS, jsonInfo);
    }



    //加载广告上报
    public static void collectMediationLoad(String unitId, AdInfo adInfo, AdError loadError){
        JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo);
        try {
            // The common JSON is empty when adInfo is null, and org.json drops a key put with a
            // null value. This check therefore fills adunitid from the caller in either case.
            if (!jsonInfo.has("adunitid")) {
                jsonInfo.put("adunitid", unitId);
            }
            if (loadError != null) {
                jsonInfo.put("errcode", loadError.getErrorCode());
                jsonInfo.put("errdesc", loadError.getErrorMessage());
            }
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_MEDIATION_LOAD, jsonInfo);
    }

    //加载广告结果上报，成功
    public static void collectMediationLoadSuccess(String unitId, AdInfo adInfo){
        JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo);
        try {
            if (!jsonInfo.has("adunitid")) {
                jsonInfo.put("adunitid", unitId);
            }
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_MEDIATION_LOAD_SUCCESS, jsonInfo);

        // The same object already sent as load success is sent again as a bid fill, but only for
        // bidding ads.
        if (adInfo != null && adInfo.isBidding()) {
            onEvent(AdStats.Load.HEN_MEDIATION_BIDFILL, jsonInfo);
        }
    }

    //加载广告失败上报
    public static void collectMediationLoadFail(String unitId, AdInfo adInfo, AdError loadError){
        JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo);
        try {
            if (!jsonInfo.has("adunitid")) {
                jsonInfo.put("adunitid", unitId);
            }
            if (loadError != null) {
                jsonInfo.put("errcode", loadError.getErrorCode());
                jsonInfo.put("errdesc", loadError.getErrorMessage());
            }
        } catch (JSONException ignored) {
        }
        // A failure whose code equals the timeout error's code is reported only as a timeout.
        // Every other failure, including a null error, goes out as load fail, so one call never
        // emits both.
        if (loadError != null && loadError.getErrorCode() == AdError.TIMEOUT_ERROR.getErrorCode()) {
            onEvent(AdStats.Load.HEN_MEDIATION_TIMEOUT, jsonInfo);
        } else {
            onEvent(AdStats.Load.HEN_MEDIATION_LOAD_FAIL, jsonInfo);
        }
    }

    //广告获取预估收益成功上报
    public static void collectMediationRevenue(String unitId, AdInfo adInfo){
        // The revenue fields come from the common JSON. For mediated ads they are taken from the
        // mediation result; otherwise they are derived from the ecpm.
        JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo);
        try {
            if (!jsonInfo.has("adunitid")) {
                jsonInfo.put("adunitid", unitId);
            }
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_MEDIATION_AD_REVENUE, jsonInfo);
    }

    //广告显示上报
    public static void collectMediationShow(String unitId, AdWrapper adInfo, AdError loadError){
        // A null wrapper yields an empty common object, so the event carries only adunitid and any
        // error fields.
        JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo != null ? adInfo.getAdInfo() : null);
        try {
            if (!jsonInfo.has("adunitid")) {
                jsonInfo.put("adunitid", unitId);
            }
            if (loadError != null) {
                jsonInfo.put("errcode", loadError.getErrorCode());
                jsonInfo.put("errdesc", loadError.getErrorMessage());
            }
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_MEDIATION_SHOW, jsonInfo);
    }

    //广告显示失败上报
    public static void collectMediationShowFail(String unitId, AdWrapper adInfo, AdError loadError){
        // Show failures use the same payload shape as a show but a separate event name.
        JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo != null ? adInfo.getAdInfo() : null);
        try {
            if (!jsonInfo.has("adunitid")) {
                jsonInfo.put("adunitid", unitId);
            }
            if (loadError != null) {
                jsonInfo.put("errcode", loadError.getErrorCode());
                jsonInfo.put("errdesc", loadError.getErrorMessage());
            }
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_MEDIATION_SHOW_FAIL, jsonInfo);
    }

    //广告点击上报
    public static void collectMediationClick(String unitId, AdWrapper adInfo, AdError loadError){
        JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo != null ? adInfo.getAdInfo() : null);
        try {
            if (!jsonInfo.has("adunitid")) {
                jsonInfo.put("adunitid", unitId);
            }
            if (loadError != null) {
                jsonInfo.put("errcode", loadError.getErrorCode());
                jsonInfo.put("errdesc", loadError.getErrorMessage());
            }
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_MEDIATION_CLICK, jsonInfo);
    }

    //广告关闭上报
    public static void collectMediationClose(String unitId, AdWrapper adInfo, AdError loadError, boolean hasRewarded){
        JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo != null ? adInfo.getAdInfo() : null);
        try {
            if (!jsonInfo.has("adunitid")) {
                jsonInfo.put("adunitid", unitId);
            }
            if (loadError != null) {
                jsonInfo.put("errcode", loadError.getErrorCode());
                jsonInfo.put("errdesc", loadError.getErrorMessage());
            }
            // hasRewarded is always set, whether or not an error is given.
            jsonInfo.put("hasRewarded", hasRewarded);
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_MEDIATION_CLOSE, jsonInfo);
    }

    //广告请求竞价上报
    public static void collectBiddingRequest(String unitId, AdInfo adInfo){
        // Bidding request, response and win events share this shape: the common JSON plus the
        // caller's unit id when it is missing.
        JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo);
        try {
            if (!jsonInfo.has("adunitid")) {
                jsonInfo.put("adunitid", unitId);
            }
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_BIDDING_REQUEST, jsonInfo);
    }

    //广告竞价返回上报
    public static void collectBiddingResponse(String unitId, AdInfo adInfo){
        JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo);
        try {
            if (!jsonInfo.has("adunitid")) {
                jsonInfo.put("adunitid", unitId);
            }
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_BIDDING_RESPONSE, jsonInfo);
    }

    //广告竞价胜利上报
    public static void collectMediationBidWin(String unitId, AdInfo adInfo){
        // Bid win is a separate event from the bid fill that collectMediationLoadSuccess sends.
        JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo);
        try {
            if (!jsonInfo.has("adunitid")) {
                jsonInfo.put("adunitid", unitId);
            }
        } catch (JSONException ignored) {
        }
        onEvent(AdStats.Load.HEN_MEDIATION_BIDWIN, jsonInfo);
    }

    //上报广告当前不可用
    public static void collectAdNotSupport(AdInfo adInfo, AdError adError){
        try{
            // There is no unit id argument, so the fallback reads adInfo.getUnitId(). A null
            // adInfo throws there; the outer catch logs a warning and no event is sent.
            JSONObject jsonInfo = StatsEventHelper.generateCommonJson(adInfo);
            try {
                if (!jsonInfo.has("adunitid")) {
                    jsonInfo.put("adunitid", adInfo.getUnitId());
                }
                if (adError != null) {
                    jsonInfo.put("errcode", adError.getErrorCode());
                    jsonInfo.put("errdesc", adError.getErrorMessage());
                }
            } catch (JSONException ignored) {
            }
            onEvent(AdStats.Load.HEN_AD_NOT_SUPPORT, jsonInfo);
        }catch (Exception e){
            Logger.w(TAG, e);
        }
    }

    public static void onEvent(String eventName, JSONObject eventInfo) {
        AdStatsHelper.onEvent(eventName, eventInfo);
        // Logging runs after forwarding, so the listener already has the event when the log line
        // is written.
        Logger.i(TAG, "#onEvent[" + eventName + "]  Info = " + eventInfo.toString());
    }
}
