/*
 * Reads the stored ad-way config, or the bundled assets copy when none is stored, and turns its
 * "ad_info" object into WAdConfig settings. parseAdWayConfig calls getAdWayConfig. When that
 * yields null it falls back to fixed MAX unit IDs; otherwise it routes each unit ID to the field
 * for the configured platform. It also saves the "abtest" value, which isMultiCacheRequestAd later
 * compares.
 */
package com.alvivex.game.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.hs.utils.log.Logger;

import org.cocos2dx.javascript.DeviceUtils;
import org.json.JSONObject;

/**
 * 分流配置：解析初始化广告SDK需要的分流配置数据
 */
public class AdWayConfigHelper {
    private static final String TAG = "AdWayConfigHelper";

    /**
     * 获取分流存储的json
     */
    public static JSONObject getAdWayConfig(Context context) {
        //apk assets读取分流数据
        String bundleControlConfig = DeviceUtils.getFromAssets(context, "adway-config.txt");
        //shared preferences获取
        String json = VSPUtils.getInstance().getString("adwayConfig", bundleControlConfig);
        AptLog.d(TAG, "#getAdWayConfig config =" + bundleControlConfig);

        // Returns null for an empty value, for unparseable JSON (caught below) or for a top-level
        // object without "ad_info"; callers treat all three the same.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject adWayJsonObject = null;
        try {
            adWayJsonObject = new JSONObject(json);
            if (adWayJsonObject != null && adWayJsonObject.has("ad_info")) {
                return adWayJsonObject.optJSONObject("ad_info");
            }
        } catch (Exception e) {
            Logger.w(TAG, "exception = " + e.getMessage());
        }
        return null;
    }

    /**
     * 解析分流配置
     */
    public static void parseAdWayConfig(Context context, final WAdConfig adConfig) {
        JSONObject json = getAdWayConfig(context);
        Log.d(TAG, "#initAdSDK adWayJson= " + json);
        // A null result means no usable config, so the banner, MAX interstitial and MAX reward get
        // fixed IDs and the platform becomes "max"; every other field of adConfig keeps whatever
        // it already held.
        if (json == null) {
            //使用MAX聚合平台的固定广告位
            adConfig.banner.adUnitId = "39bcb8c66596246a";
            adConfig.interstitial.max.adUnitId = "64cd865853dc6847";
            adConfig.reward.max.adUnitId = "631f9316daea878b";
            adConfig.banner.space = 50;
            adConfig.platformType = "max";
        }

        if (json != null) {
            //分流返回广告字段
            String adPlatform = json.optString("ad_platform");
            String abTest = json.optString("abtest");
            VSPUtils.getInstance().setAbTest(abTest);

            //将平台类型映射为平台名称
            for (AdWayPlatformEnum platformEnum : AdWayPlatformEnum.values()) {
                if (platformEnum.getType().equals(adPlatform)) {
                    adPlatform = platformEnum.getName();
                    break;
                }
            }

            String bannerId = null, interstitialId = null, videoId = null;
            try {
                JSONObject bannerJsonObject = json.optJSONObject("banner");
                JSONObject insertJsonObject = json.optJSONObject("insert");
                JSONObject rewardJsonObject = json.optJSONObject("reward");

                // optString gives "" when an object lacks "adunit", while a missing object gives
                // null; the TextUtils checks below treat both as empty.
                bannerId = bannerJsonObject != null ? bannerJsonObject.optString("adunit") : null;
                interstitialId = insertJsonObject != null ? insertJsonObject.optString("adunit") : null;
                videoId = rewardJsonObject != null ? rewardJsonObject.optString("adunit") : null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            adConfig.platformType = adPlatform;

            adConfig.banner.space = 50;
            // Set for every platform and without any check, so a config with no banner unit
            // replaces any earlier banner ID with null or "".
            adConfig.banner.adUnitId = bannerId;

            // Units are written only when non-empty and when the platform is one of the four
            // names; otherwise the interstitial fields are left unchanged. Example: with the MAX
            // name and insert.adunit "A", interstitial.max.adUnitId becomes "A".
            if (!TextUtils.isEmpty(interstitialId)) {
                if (AdWayPlatformEnum.HS.getName().equals(adPlatform)) {
                    adConfig.interstitial.hs.adUnitId = interstitialId;
                } else if (AdWayPlatformEnum.MAX.getName().equals(adPlatform)) {
                    adConfig.interstitial.max.adUnitId = interstitialId;
                } else if (AdWayPlatformEnum.ADMOB.getName().equals(adPlatform)) {
                    adConfig.interstitial.admobUnitId = interstitialId;
                } else if (AdWayPlatformEnum.IRON_SOURCE.getName().equals(adPlatform)) {
                    adConfig.interstitial.ironSourceUnitId = interstitialId;
                }
            }

            // Same routing as for interstitials, applied to the rewarded video unit.
            if (!TextUtils.isEmpty(videoId)) {
                if (AdWayPlatformEnum.HS.getName().equals(adPlatform)) {
                    adConfig.reward.hs.adUnitId = videoId;
                } else if (AdWayPlatformEnum.MAX.getName().equals(adPlatform)) {
                    adConfig.reward.max.adUnitId = videoId;
                } else if (AdWayPlatformEnum.ADMOB.getName().equals(adPlatform)) {
                    adConfig.reward.admobUnitId = videoId;
                } else if (AdWayPlatformEnum.IRON_SOURCE.getName().equals(adPlatform)) {
                    adConfig.reward.ironSourceUnitId = videoId;
                }
            }
        }
        Log.d(TAG, "#initAdSDK adConfig.platformType = " + adConfig.platformType);
    }

    /**
     * 是否使用聚合平台并发请求广告
     */
    public static boolean isMultiCacheRequestAd() {
        // True only for an exact "bx1204" match with the value that parseAdWayConfig saved through
        // setAbTest; any other value, or none, gives false.
        String abTest = VSPUtils.getInstance().getAbTest();
        if ("bx1204".equals(abTest)) {
            return true;
        }
        return false;
    }
}
