/*
 * Shared string constants for report payloads. S_AD_Key_ names are property keys whose allowed
 * texts sit in the matching S_AD_Value_ groups. HS_ names are keys and event names for HSTracker
 * reports. SDKDataEventName lists event names as enum constants. Every field is public static and
 * not final, so any code can reassign a constant at runtime, and every reader then sees the new
 * text.
 */
package com.zaldetec.juggle.datareport.core.api;

/**
 * Holds only static members and is never instantiated in the code here.
 */
public class PeDataSDKEvent {
    //通用数据

    public static String S_General_Key_SDKVersion = "s_general_sdkversion";


    //模块通用

    public static String S_AD_Key_ErrReason = "s_ad_err_reason";

    //通用平台定义
    public static String S_AD_Key_AdSource = "s_ad_source";
    /**
     * Allowed values for the S_AD_Key_AdSource key, one for each mediation network.
     */
    public static String S_AD_Value_AdSource_admob = "s_ad_source_admob";
    public static String S_AD_Value_AdSource_facebook = "s_ad_source_facebook";
    public static String S_AD_Value_AdSource_ironsource = "s_ad_source_ironsource";
    public static String S_AD_Value_AdSource_mopub = "s_ad_source_mopub";
    public static String S_AD_Value_AdSource_unityads = "s_ad_source_unityads";
    public static String S_AD_Value_AdSource_applovin = "s_ad_source_applovin";

    //通用广告类型
    public static String S_AD_Key_AdType = "s_ad_type";
    /**
     * Allowed values for S_AD_Key_AdType. Insert, Mrecs and Rewarded each name a distinct ad
     * format.
     */
    public static String S_AD_Value_AdType_Banner = "s_ad_type_banner";
    public static String S_AD_Value_AdType_Insert = "s_ad_type_insert";
    public static String S_AD_Value_AdType_Mrecs = "s_ad_type_mrecs";
    public static String S_AD_Value_AdType_Rewarded = "s_ad_type_rewarded";

    //通用mediationSDK初始化
    public static String S_AD_Value_Ad_Init_Ironsource = "s_moudle_ad_ironspurce_init";

    //通用广告单元ID
    public static String S_AD_Key_AdUnit = "s_ad_unit";

    //通用广告Cache查询
    public static String S_AD_Key_Ad_CheckCacheResult = "s_ad_check_cache_result";
    /**
     * Outcomes for the S_AD_Key_Ad_CheckCacheResult key. Each names one reason a cache check
     * stopped, such as a missing adapter, a null or empty cache list, or an uninitialised SDK.
     */
    public static String S_AD_Value_Ad_CheckCacheResult_adapter_null = "s_ad_adapter_null";
    public static String S_AD_Value_Ad_CheckCacheResult_cachelist_null = "s_ad_cachelist_null";
    public static String S_AD_Value_Ad_CheckCacheResult_cachelist_empty  = "s_ad_cachelist_empty";
    /**
     * The only outcome here that means an ad is available.
     */
    public static String S_AD_Value_Ad_CheckCacheResult_can_show  = "s_ad_can_show";
    public static String S_AD_Value_Ad_CheckCacheResult_sdk_notinit = "s_ad_sdk_notinit";

    //通用AdScenseID
    public static String S_AD_Key_SceneId = "s_ad_sceneid";
    //通用AdCrateID
    public static String S_AD_Key_CreateId = "s_ad_create_id";
    //通用审核ID
    public static String S_AD_Key_AdReiw_CreateId = "s_ad_review_id";


    //HisTracker上报字段
    public static String HS_AD_PLACEMENT = "ad_placement";
    //广告类型
    public static String HS_AD_TYPE = "ad_type";
    //广告单元
    public static String HS_AD_UNIT_ID = "ad_unit_id";
    //返回码
    public static String HS_AD_ERROR_CODE = "error_code";
    //加载状态
    public static String HS_AD_LOAD_STATUS = "load_status";
    //加载时间
    public static String HS_AD_LOAD_TIME = "load_time";
    //展示时间
    public static String HS_AD_SHOW_TIME = "show_time";

    //广告网络
    public static String HS_AD_NETWORK = "ad_network";
    //点击
    public static String HS_AD_CLICK = "ad_click";
    //ready状态
    public static String HS_AD_IS_READY    = "is_ready";
    //结束状态
    public static String HS_AD_END_TYPE   = "end_type";
    //币种
    public static String HS_AD_CURRENCY_CODE = "currency_code";
    //价格
    public static String HS_AD_VALUE = "value";
    //收益
    public static String HS_AD_IMPRESSION_REVENUE = "ad_impression_revenue";

    //返回
    public static String HS_AD_RESPONSE_ID = "ad_response_id";
    //场景ID
    public static String HS_AD_SCENE_ID = "ad_scene_id";

    //加载开始
    public static String HS_AD_LOAD_START = "ad_load_start";
    //加载结束
    public static String HS_AD_LOAD_END = "ad_load_end";
    //准备展示
    public static String HS_AD_SHOW_READY = "ad_show_ready";
    //开始展示
    public static String HS_AD_SHOW_START = "ad_show_start";
    //结束展示
    public static String HS_AD_SHOW_END = "ad_show_end";


    //数据事件名称
    public enum SDKDataEventName{
        /**
         * Constant names follow the same lowercase s_ style as the string constants, so name()
         * returns the event text exactly as written.
         */
        s_activated,
        s_loading_begins,
        s_loading_complete,
        s_purchase_initiated,
        s_ad_cp_show_action,
        s_ad_load_success,
        s_ad_show_action,
        s_ad_show_success,
        s_heartactive,
        s_gamelevel,
        s_rolelevel,
        s_purchase_fail,
        s_ad_show_fail,
        s_app_main_sence,
    }



    
}
