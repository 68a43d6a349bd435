/*
 * Turns an ad configuration into a small JSON analytics event and sends it under a fixed event
 * name for each stage of an AdMob ad's life: waterfall request, load success or failure, try-show,
 * will-show, ready-false, show, click and paid revenue. Each public method rejects a null config
 * with a warning log. It then fills keys such as adformat, networkname, adunitid and placement,
 * using two private lookups that map the ad type to a format label and to a unit id. Every built
 * event goes through onEvent, which logs it and hands it to the thinking tracker. Any exception
 * while building or sending is swallowed, so a failed event is silently dropped and callers never
 * see an error.
 */
package com.zaldetec.juggle.ad.admob.stats;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import org.json.JSONObject;

/**
 * All members are static and the class keeps no state beyond the log tag, so these methods can be
 * called from any ad callback in any order.
 */
public class AdmobStatsHelper {

    //log tag
    private static final String TAG = "AdmobStatsHelper";

    /**
     * 广告收益统计
     * @param adMaxAdInfo
     */
    public static void statsAdRevenue(WAdConfig adMaxAdInfo) {
        // Revenue is read from adRevenue, so the caller must set that field before calling. With
        // the Android org.json JSONObject, a null value such as a missing networkPlacement leaves
        // that key out of the event instead of failing.
        JSONObject jsonObject = new JSONObject();
        if (adMaxAdInfo == null) {
            AptLog.w(TAG, "#statsAdRevenue return adConfig is null");
            return;
        }
        try {
            // If adType is null, the switch in getAdFormatFromType throws; the catch below absorbs
            // it, so no event is sent for that config.
            jsonObject.put("adformat", getAdFormatFromType(adMaxAdInfo.adType));
            jsonObject.put("networkname", adMaxAdInfo.networkName);
            jsonObject.put("adunitid", getUnitIdByAdType(adMaxAdInfo.adType, adMaxAdInfo));
            jsonObject.put("placement", adMaxAdInfo.networkPlacement);
            jsonObject.put("revenue", adMaxAdInfo.adRevenue);
            onEvent("admob_mediation_sdk_ad_revenue", jsonObject);

        } catch (Exception exception) {
            // no-op
        }
    }

    /**
     * waterfall 请求
     *
     * @param adMaxAdInfo
     */
    public static void statsWaterfallRequest(WAdConfig adMaxAdInfo) {
        JSONObject jsonObject = new JSONObject();
        if (adMaxAdInfo == null) {
            AptLog.w(TAG, "#statsWaterfallRequest return adConfig is null");
            return;
        }
        try {
            jsonObject.put("adformat", getAdFormatFromType(adMaxAdInfo.adType));
            jsonObject.put("networkname", adMaxAdInfo.networkName);
            jsonObject.put("adunitid", getUnitIdByAdType(adMaxAdInfo.adType, adMaxAdInfo));
            // The request event carries only format, network name and unit id, with no placement
            // or revenue.
            onEvent("admob_waterfall_request_success", jsonObject);

        } catch (Exception exception) {
            // no-op
        }
    }

    /**
     * waterfall 广告加载成功
     * @param adMaxAdInfo
     */
    public static void statsWaterfallLoadSuccess(WAdConfig adMaxAdInfo) {
        JSONObject jsonObject = new JSONObject();
        if (adMaxAdInfo == null) {
            AptLog.w(TAG, "#statsWaterfallLoadSuccess return adConfig is null");
            return;
        }
        try {
            jsonObject.put("adformat", getAdFormatFromType(adMaxAdInfo.adType));
            jsonObject.put("networkname", adMaxAdInfo.networkName);
            jsonObject.put("adunitid", getUnitIdByAdType(adMaxAdInfo.adType, adMaxAdInfo));
            jsonObject.put("placement", adMaxAdInfo.networkPlacement);
            onEvent("admob_waterfall_load_success", jsonObject);

        } catch (Exception exception) {
            // no-op
        }
    }

    /**
     * waterfall 广告加载失败
     *
     * @param adMaxAdInfo
     */
    public static void statsWaterfallLoadFail(WAdConfig adMaxAdInfo) {
        JSONObject jsonObject = new JSONObject();
        if (adMaxAdInfo == null) {
            AptLog.w(TAG, "#statsWaterfallLoadFail return adConfig is null");
            return;
        }
        try {
            jsonObject.put("adformat", getAdFormatFromType(adMaxAdInfo.adType));
            // A failed load reports only format and unit id.
            jsonObject.put("adunitid", getUnitIdByAdType(adMaxAdInfo.adType, adMaxAdInfo));
            onEvent("admob_waterfall_load_fail", jsonObject);

        } catch (Exception exception) {
            // no-op
        }
    }

    /**
     * waterfall 开始显示广告
     * @param adMaxAdInfo
     */
    public static void statsMediationShow(WAdConfig adMaxAdInfo) {
        JSONObject jsonObject = new JSONObject();
        if (adMaxAdInfo == null) {
            AptLog.w(TAG, "#statsMediationShow return adConfig is null");
            return;
        }
        try {
            jsonObject.put("adformat", getAdFormatFromType(adMaxAdInfo.adType));
            jsonObject.put("networkname", adMaxAdInfo.networkName);
            jsonObject.put("adunitid", getUnitIdByAdType(adMaxAdInfo.adType, adMaxAdInfo));
            jsonObject.put("placement", adMaxAdInfo.networkPlacement);
            onEvent("admob_mediation_show", jsonObject);

        } catch (Exception exception) {
            // no-op
        }
    }

    /**
     * waterfall 开始点击广告
     *
     * @param adMaxAdInfo
     */
    public static void statsMediationClick(WAdConfig adMaxAdInfo) {
        JSONObject jsonObject = new JSONObject();
        if (adMaxAdInfo == null) {
            AptLog.w(TAG, "#statsMediationClick return adConfig is null");
            return;
        }
        try {
            jsonObject.put("adformat", getAdFormatFromType(adMaxAdInfo.adType));
            jsonObject.put("networkname", adMaxAdInfo.networkName);
            jsonObject.put("adunitid", getUnitIdByAdType(adMaxAdInfo.adType, adMaxAdInfo));
            jsonObject.put("placement", adMaxAdInfo.networkPlacement);
            onEvent("admob_mediation_click", jsonObject);
        } catch (Exception exception) {
            // no-op
        }
    }

    /**
     * Banner configs keep their id in banner.adUnitId, while interstitial and reward configs keep
     * it in admobUnitId; any other type yields the empty string. The sub-config for the chosen
     * type must be non-null, or the field read throws and the caller's catch drops the event.
     */
    private static String getUnitIdByAdType(WAdConfig.AdType adType, WAdConfig adConfig) {
        String unitID = "";
        switch (adType) {
            case bannerAd:
                unitID = adConfig.banner.adUnitId;
                break;
            case interstitialAd:
                unitID = adConfig.interstitial.admobUnitId;
                break;
            case rewardAd:
                unitID = adConfig.reward.admobUnitId;
                break;
        }
        return unitID;
    }

    /**
     * waterfall 开始显示广告尝试
     * @param adMaxAdInfo
     */
    public static void statsMediationTryShow(WAdConfig adMaxAdInfo, WAdConfig.AdType adType) {
        JSONObject jsonObject = new JSONObject();
        if (adMaxAdInfo == null) {
            AptLog.w(TAG, "#statsMediationTryShow return adConfig is null");
            return;
        }
        try {
            // Uses the adType argument rather than the config's own adType, so format and unit id
            // follow what the caller is trying to show even when the config carries another type.
            jsonObject.put("adformat", getAdFormatFromType(adType));
            jsonObject.put("adunitid", getUnitIdByAdType(adType, adMaxAdInfo));
            onEvent("admob_mediationad_tryshow", jsonObject);

        } catch (Exception exception) {
            // no-op
        }
    }



    /**
     * waterfall 即将显示广告
     * @param adMaxAdInfo
     */
    public static void statsMediationWillShow(WAdConfig adMaxAdInfo, String networkName) {
        JSONObject jsonObject = new JSONObject();
        if (adMaxAdInfo == null) {
            AptLog.w(TAG, "#statsMediationWillShow return adConfig is null");
            return;
        }
        try {
            jsonObject.put("adformat", getAdFormatFromType(adMaxAdInfo.adType));
            jsonObject.put("adunitid", getUnitIdByAdType(adMaxAdInfo.adType, adMaxAdInfo));
            // networkname comes from the argument rather than from the config, so the caller
            // decides which network is reported.
            jsonObject.put("networkname", networkName);
            onEvent("admob_mediation_willshow", jsonObject);
        } catch (Exception exception) {
            // no-op
        }
    }


    /**
     * waterfall 你调用了显示广告但是readyfalse了
     * @param adMaxAdInfo
     */
    public static void statsMediationReadyFalse(WAdConfig adMaxAdInfo, String networkName) {
        JSONObject jsonObject = new JSONObject();
        if (adMaxAdInfo == null) {
            AptLog.w(TAG, "#statsMediationWillShow return adConfig is null");
            return;
        }
        try {
            jsonObject.put("adformat", getAdFormatFromType(adMaxAdInfo.adType));
            jsonObject.put("adunitid", getUnitIdByAdType(adMaxAdInfo.adType, adMaxAdInfo));
            jsonObject.put("networkname", networkName);
            onEvent("admob_mediation_readyfalse", jsonObject);

        } catch (Exception exception) {
            // no-op
        }
    }

    /**
     * Maps the three known ad types to BANNER, INTER and REWARDED; any other non-null type yields
     * an empty string.
     */
    private static String getAdFormatFromType(WAdConfig.AdType adType) {

        switch (adType) {
            case bannerAd:
                return "BANNER";
            case interstitialAd:
                return "INTER";
            case rewardAd:
                return "REWARDED";
        }
        return "";
    }

    /**
     * This is the single exit for every event: it logs the name plus the JSON at debug level, then
     * passes the same object to the thinking tracker.
     */
    private static void onEvent(String eventName, JSONObject jsonObject) {
        StringBuilder builder = new StringBuilder();
        builder.append("#onEvent[")
                .append(eventName)
                .append("]  Info = ")
                .append(jsonObject.toString());
        AptLog.d(TAG, builder.toString());
        GlDataManager.thinking.eventTracking(eventName, jsonObject);
    }
}
