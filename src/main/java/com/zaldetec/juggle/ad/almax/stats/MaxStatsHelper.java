/*
 * Turns a WAdConfig into analytics events for ad lifecycle moments, among them revenue, show
 * attempts, waterfall requests and loads, shows and clicks, each under its own max_ event id.
 * Every public method follows one shape: return with a warning if the config is null, then fill a
 * JSONObject with adformat from getAdFormatFromType and adunitid from getUnitIdByAdType, plus
 * whichever of networkname, placement and revenue that event needs. The object then goes to
 * onEvent, which logs it and hands it to GlDataManager.thinking.eventTracking. Any exception
 * during building or sending is caught and dropped, so a reporting failure never reaches the
 * caller, and no state is kept between calls.
 */
package com.zaldetec.juggle.ad.almax.stats;

import android.util.Log;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import org.json.JSONObject;

/**
 * max广告相关统计数据上传工具
 */

public class MaxStatsHelper {

    private final static String TAG = "MaxStatsHelper";

    /**
     * 获取到revenue回调统计
     */
    public static void statsAdRevenue(WAdConfig adConfig) {
        JSONObject jsonObj = new JSONObject();
        if (adConfig == null) {
            Log.w(TAG, "#statsAdRevenue return adConfig is null");
            return;
        }

        // put(String, double) throws JSONException for a NaN or infinite revenue, and a null
        // adType makes the enum switch throw NullPointerException. Both land in the empty catch,
        // and the event is not sent.
        try {
            jsonObj.put("adformat", getAdFormatFromType(adConfig.adType));
            // Android's org.json put removes the key when the value is null, so an unset
            // networkName or networkPlacement produces an event without that key rather than a
            // null entry.
            jsonObj.put("networkname", adConfig.networkName);
            jsonObj.put("adunitid", getUnitIdByAdType(adConfig.adType, adConfig));
            jsonObj.put("placement", adConfig.networkPlacement);
            jsonObj.put("revenue", adConfig.adRevenue);
            onEvent("max_sdk_ad_revenue", jsonObj);
        } catch (Exception e) {
        }
    }

    /**
     * 获取当前广告类型对应的unitId
     */
    private static String getUnitIdByAdType(WAdConfig.AdType type, WAdConfig config) {
        // Starts empty, so a type with no case, such as mrecsAd, returns "". Interstitial and
        // reward read the Max sub-config's adUnitId and never adUnitId2 or the Hs entries. For
        // example, rewardAd returns config.reward.max.adUnitId regardless of networkName. A null
        // type throws here.
        String adunitId = "";
        switch (type) {
            case interstitialAd:
                adunitId = config.interstitial.max.adUnitId;
                break;
            case bannerAd:
                adunitId = config.banner.adUnitId;
                break;
            case rewardAd:
                adunitId = config.reward.max.adUnitId;
                break;
        }

        return adunitId;
    }


    /**
     * 统计-mediation_tryshow
     */
    public static void statsMediationTryShow(WAdConfig adConfig, WAdConfig.AdType adType) {
        JSONObject jsonObj = new JSONObject();
        if (adConfig == null) {
            Log.w(TAG, "#statsMediationTryShow return adConfig is null");
            return;
        }

        try {
            // Unlike the other events, the format and unit id come from the adType argument, not
            // from adConfig.adType, so a try-show can be reported for a type the config is not
            // currently set to.
            jsonObj.put("adformat", getAdFormatFromType(adType));
            jsonObj.put("adunitid", getUnitIdByAdType(adType, adConfig));
            onEvent("max_mediationad_tryshow", jsonObj);
        } catch (Exception e) {
        }
    }

    /**
     * 统计-mediation_willshow
     */
    public static void statsMediationWillShow(WAdConfig adConfig, String networkName) {
        JSONObject jsonObj = new JSONObject();
        if (adConfig == null) {
            Log.w(TAG, "#statsMediationWillShow return adConfig is null");
            return;
        }

        try {
            jsonObj.put("adformat", getAdFormatFromType(adConfig.adType));
            jsonObj.put("adunitid", getUnitIdByAdType(adConfig.adType, adConfig));
            // The network name comes from the argument, not from adConfig.networkName, so the
            // caller decides which network is reported.
            jsonObj.put("networkname", networkName);
            onEvent("max_mediation_willshow", jsonObj);
        } catch (Exception e) {
        }
    }

    /**
     * 统计-mediation_readyfalse
     */
    public static void statsMediationReadyFalse(WAdConfig adConfig, String networkName) {
        JSONObject jsonObj = new JSONObject();
        if (adConfig == null) {
            Log.w(TAG, "#statsMediationWillShow return adConfig is null");
            return;
        }

        try {
            jsonObj.put("adformat", getAdFormatFromType(adConfig.adType));
            jsonObj.put("adunitid", getUnitIdByAdType(adConfig.adType, adConfig));
            // As in statsMediationWillShow, networkname is the passed-in value; the payload
            // differs only by its event id.
            jsonObj.put("networkname", networkName);
            onEvent("max_mediation_readyfalse", jsonObj);
        } catch (Exception e) {
        }
    }

    /**
     * 统计-waterfall_request_success
     */
    public static void statsWaterfallRequest(WAdConfig adConfig) {
        JSONObject jsonObj = new JSONObject();
        if (adConfig == null) {
            Log.w(TAG, "#statsWaterfallRequest return adConfig is null");
            return;
        }

        try {
            jsonObj.put("adformat", getAdFormatFromType(adConfig.adType));
            // Carries the network but no placement, unlike the load-success event that follows.
            jsonObj.put("networkname", adConfig.networkName);
            jsonObj.put("adunitid", getUnitIdByAdType(adConfig.adType, adConfig));
            onEvent("max_waterfall_request_success", jsonObj);
        } catch (Exception e) {
        }
    }

    /**
     * 统计-waterfall_load_success
     */
    public static void statsWaterfallLoadSuccess(WAdConfig adConfig) {
        JSONObject jsonObj = new JSONObject();
        if (adConfig == null) {
            Log.w(TAG, "#statsWaterfallLoadSuccess return adConfig is null");
            return;
        }

        try {
            jsonObj.put("adformat", getAdFormatFromType(adConfig.adType));
            jsonObj.put("networkname", adConfig.networkName);
            jsonObj.put("adunitid", getUnitIdByAdType(adConfig.adType, adConfig));
            jsonObj.put("placement", adConfig.networkPlacement);
            onEvent("max_waterfall_load_success", jsonObj);
        } catch (Exception e) {
        }
    }

    /**
     * 统计-waterfall_load_fail
     */
    public static void statsWaterfallLoadFail(WAdConfig adConfig) {
        JSONObject jsonObj = new JSONObject();
        if (adConfig == null) {
            Log.w(TAG, "#statsWaterfallLoadFail return adConfig is null");
            return;
        }

        try {
            // Only the format and unit id are sent; networkName and networkPlacement in the config
            // are not read here.
            jsonObj.put("adformat", getAdFormatFromType(adConfig.adType));
            jsonObj.put("adunitid", getUnitIdByAdType(adConfig.adType, adConfig));
            onEvent("max_waterfall_load_fail", jsonObj);
        } catch (Exception e) {
        }
    }

    /**
     * 统计-mediation_show
     */
    public static void statsMediationShow(WAdConfig adConfig) {
        JSONObject jsonObj = new JSONObject();
        if (adConfig == null) {
            Log.w(TAG, "#statsMediationShow return adConfig is null");
            return;
        }

        try {
            jsonObj.put("adformat", getAdFormatFromType(adConfig.adType));
            jsonObj.put("networkname", adConfig.networkName);
            jsonObj.put("adunitid", getUnitIdByAdType(adConfig.adType, adConfig));
            jsonObj.put("placement", adConfig.networkPlacement);
            onEvent("max_mediation_show", jsonObj);
        } catch (Exception e) {
        }
    }

    /**
     * 统计-mediation_click
     */
    public static void statsMediationClick(WAdConfig adConfig) {
        JSONObject jsonObj = new JSONObject();
        if (adConfig == null) {
            Log.w(TAG, "#statsMediationClick return adConfig is null");
            return;
        }

        try {
            jsonObj.put("adformat", getAdFormatFromType(adConfig.adType));
            jsonObj.put("networkname", adConfig.networkName);
            jsonObj.put("adunitid", getUnitIdByAdType(adConfig.adType, adConfig));
            jsonObj.put("placement", adConfig.networkPlacement);
            onEvent("max_mediation_click", jsonObj);
        } catch (Exception e) {
        }
    }

    /**
     * 获取当前广告类型对应的格式
     */
    private static String getAdFormatFromType(WAdConfig.AdType type) {
        // mrecsAd has no case, so it leaves adtype as "" and mrecs events report an empty
        // adformat. A null type throws NullPointerException, which the calling method catches.
        String adtype = "";
        switch (type) {
            case interstitialAd:
                adtype = "INTER";
                break;
            case bannerAd:
                adtype = "BANNER";
                break;
            case rewardAd:
                adtype = "REWARDED";
                break;
        }

        return adtype;
    }

    /**
     * Exceptions thrown by the logging or by eventTracking propagate to the calling stats method,
     * whose catch drops them.
     */
    private static void onEvent(String eventId, JSONObject jsonObject) {
        AptLog.d(TAG, "#onEvent[" + eventId + "]  Info = " + jsonObject.toString());
        GlDataManager.thinking.eventTracking(eventId, jsonObject);
    }

}
