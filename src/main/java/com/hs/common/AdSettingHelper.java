/*
 * Reads and writes per-unit ad state in the "app_ad_settings" preference store through SpSetting.
 * Each key is an AdSettingConstant or local prefix plus the unit or placement id. Each read or
 * write opens a new SpSetting with the context from ContextUtils, so this class holds no state.
 * Stored items are a requested flag, the raw config response, the bidding adapter list, adapter
 * app ids, and request and rules ids.
 */
package com.hs.common;

import android.text.TextUtils;

import com.hs.utils.ContextUtils;
import com.hs.utils.setting.SpSetting;

/**
 * desc：广告设置管理
 */
public class AdSettingHelper {
    public static boolean hasRequestedAdConfigByUnitIdInAppLife(String unitId) {
        // The key is the prefix followed by the unit id: unit "123" reads "has_requested_ad-123".
        return new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).getBoolean(AdSettingConstant.HAS_REQUESTED_AD_IN_APP_LIFE + unitId);
    }

    public static void setHasRequestedAdConfigByUnitId(String unitId, boolean value) {
        new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).setBoolean(AdSettingConstant.HAS_REQUESTED_AD_IN_APP_LIFE + unitId, value);
    }

    public static String getRequestedAdUnitId() {
        return new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).get(AdSettingConstant.ALL_REQUEST_AD_UNIT_ID);
    }

    public static void setRequestedAdUnitId(String adUnitId) {
        //去重保存
        String unitId = getRequestedAdUnitId();
        if (TextUtils.isEmpty(unitId) || !("-" + unitId + "-").contains("-" + adUnitId + "-")) {
            StringBuilder result = new StringBuilder();
            // An empty or missing list starts fresh, without a leading dash.
            if (TextUtils.isEmpty(unitId)) {
                result.append(adUnitId);
            } else {
                result.append(unitId);
                result.append("-");
                result.append(adUnitId);
            }
            new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).set(AdSettingConstant.ALL_REQUEST_AD_UNIT_ID, result.toString());
        }
    }

    public static String getConfigByUnitId(String unitId) {
        return new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).get(getAdUnitConfigKey(unitId));
    }

    public static void setConfigByUnitId(String unitAd, String response) {
        new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).set(getAdUnitConfigKey(unitAd), response);
    }

    public static String getBiddingAdaptersByUnitId(String unitId) {
        return new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).get(getAdUnitBiddingAdapterKey(unitId));
    }

    public static void setBiddingAdaptersByUnitId(String unitAd, String biddingAdapters) {
        new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).set(getAdUnitBiddingAdapterKey(unitAd), biddingAdapters);
    }

    public static String getAdapterAppKeyAndId() {
        return new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).get(AdSettingConstant.ADAPTER_APP_ID_KEY);
    }

    public static void setAdapterAppKeyAndId(String adapterKeyIds) {
        new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).set(AdSettingConstant.ADAPTER_APP_ID_KEY, adapterKeyIds);
    }

    /**
     * Unit "abc" maps to "adUnit-abc"; getConfigByUnitId and setConfigByUnitId both use it, so
     * they always agree on the key.
     */
    public static String getAdUnitConfigKey(String unitAd) {
        return "adUnit-" + unitAd;
    }

    /**
     * Unit "abc" maps to "biddingList-abc", the key used by both bidding-adapter accessors.
     */
    public static String getAdUnitBiddingAdapterKey(String unitAd) {
        return "biddingList-" + unitAd;
    }

    public static String getRequestUniqueId(String unitAd) {
        return new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).get(AdSettingConstant.REQUEST_CONFIG_UNIQUE_ID + unitAd);
    }

    public static void setRequestUniqueId(String unitAd, String requestId) {
        new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).set(AdSettingConstant.REQUEST_CONFIG_UNIQUE_ID + unitAd, requestId);
    }

    public static String getRequestRulesId(String placementId) {
        return new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).get(AdSettingConstant.REQUEST_CONFIG_RULES_ID + placementId);
    }

    public static void setRequestRulesId(String placementId, String rulesId) {
        new SpSetting(ContextUtils.getContext(), AdSettingConstant.AD_SETTINGS).set(AdSettingConstant.REQUEST_CONFIG_RULES_ID + placementId, rulesId);
    }
}
