/*
 * Stores and reads the per-unit configuration returned by the config server. saveResponseConfig
 * saves the response's "data" object per unit through AdSettingHelper, merges its adapters into a
 * store shared by all units, records the bidding entries and reports bid events to AdFunnelStats.
 * The getters parse the stored JSON again on every call. They match adapters by the numeric "nid"
 * field and read waterfall settings from "wfs_conf" with a caller-supplied default. Every getter
 * except getLoadTimeOut swallows JSON errors and falls back to its default.
 */
package com.hs.config;

import android.text.TextUtils;

import com.hs.ads.base.AdInfo;
import com.hs.common.AdSettingHelper;
import com.hs.stats.AdFunnelStats;
import com.hs.utils.CloudConfigUtils;
import com.hs.utils.ContextUtils;
import com.hs.utils.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParseHelper {

    public final static String CACHE_DATA_TIME = "cache_data_time";
    public static final String TAG = "ConfigParseHelper";

    /**
     * Finds the first adapter in the unit's "adapters" array with this nid and returns the first
     * non-empty value among params app_id, account_id, app_key and game_id. An nid of 0 never
     * matches. A matching adapter without "params" returns "" without looking further. Example:
     * params {"app_id":"","app_key":"k"} gives "k".
     */
    public static String getAdapterAppId(String unitId, int nid) {
        String configRes = AdSettingHelper.getConfigByUnitId(unitId);
        if (TextUtils.isEmpty(configRes)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(configRes);
            if (jsonObject.has("adapters")) {
                JSONArray adapters = jsonObject.getJSONArray("adapters");
                for (int i = 0; i < adapters.length(); i++) {
                    JSONObject adapterJson = adapters.getJSONObject(i);
                    int nidTmp = adapterJson.optInt("nid");
                    if (nid != 0 && nidTmp == nid) {
                        JSONObject paramsJson = adapterJson.optJSONObject("params");
                        if (paramsJson != null) {
                            String appId = paramsJson.optString("app_id");
                            if (TextUtils.isEmpty(appId)) {
                                appId = paramsJson.optString("account_id");
                            }
                            if (TextUtils.isEmpty(appId)) {
                                appId = paramsJson.optString("app_key");
                            }
                            if (TextUtils.isEmpty(appId)) {
                                return paramsJson.optString("game_id");
                            }
                            return appId;
                        }
                        return "";
                    }
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Uses the same lookup as getAdapterAppId but returns params "mediation" as an int. Returns 0
     * when there is no config, no match, no params or no such field.
     */
    public static int getMediationType(String unitId, int nid) {
        String configRes = AdSettingHelper.getConfigByUnitId(unitId);
        if (TextUtils.isEmpty(configRes)) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(configRes);
            if (jsonObject.has("adapters")) {
                JSONArray adapters = jsonObject.getJSONArray("adapters");
                for (int i = 0; i < adapters.length(); i++) {
                    JSONObject adapterJson = adapters.getJSONObject(i);
                    int nidTmp = adapterJson.optInt("nid");
                    if (nid != 0 && nidTmp == nid) {
                        JSONObject paramsJson = adapterJson.optJSONObject("params");
                        if (paramsJson != null) {
                            int mediationType = paramsJson.optInt("mediation");
                            return mediationType;
                        }
                        return 0;
                    }
                }
            }
        } catch (JSONException e) {
        }
        return 0;
    }

    /**
     * Reads the shared adapter store written by saveAdaptersAppIdAndKey, not the unit's own
     * config. Builds one identifier in this order: app_id, with "-" and app_key appended when
     * app_key is set; then account_id in the same way; then app_key alone; then game_id. Examples:
     * app_id "a" and app_key "k" give "a-k"; account_id "c" alone gives "c"; nothing set gives "".
     */
    public static String getAdapterAppIdAndKey(int nid) {
        String configRes = getSaveAdaptersAppIdAndKey();
        Logger.d(TAG, "#getAdapterAppIdAndKey configRes =%s, nid = %s", configRes, nid);
        if (TextUtils.isEmpty(configRes)) {
            return "";
        }
        try {
            JSONArray adapters = new JSONArray(configRes);
            String appId = "";
            String appKey = "";
            String gameId = "";
            String accountId = "";
            for (int i = 0; i < adapters.length(); i++) {
                JSONObject adapterJson = adapters.getJSONObject(i);
                int nidTmp = adapterJson.optInt("nid");
                if (nid != 0 && nidTmp == nid) {
                    JSONObject paramsJson = adapterJson.optJSONObject("params");
                    if (paramsJson != null) {
                        appId = paramsJson.optString("app_id");
                        appKey = paramsJson.optString("app_key");
                        gameId = paramsJson.optString("game_id");
                        accountId = paramsJson.optString("account_id");
                    }
                    break;
                }
            }
            if (!TextUtils.isEmpty(appId)) {
                if (TextUtils.isEmpty(appKey)) {
                    return appId;
                } else {
                    return appId + "-" + appKey;
                }
            }
            if (!TextUtils.isEmpty(accountId)) {
                if (TextUtils.isEmpty(appKey)) {
                    return accountId;
                } else {
                    return accountId + "-" + appKey;
                }
            }
            if (!TextUtils.isEmpty(appKey)) {
                return appKey;
            }
            if (!TextUtils.isEmpty(gameId)) {
                return gameId;
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Returns the matched adapter's "adapter_timeout", or 30000 when the config, the adapter or
     * the field is missing. The long nid is compared against the int read from JSON. Unlike the
     * other getters, a parse error here is rethrown as RuntimeException instead of returning the
     * default.
     */
    public static int getLoadTimeOut(String mUnitId, long mNid) {
        int timeout = 30000;
        String configRes = AdSettingHelper.getConfigByUnitId(mUnitId);
        if (TextUtils.isEmpty(configRes)) {
            return timeout;
        }
        try {
            JSONObject jsonObject = new JSONObject(configRes);
            if (jsonObject.has("adapters")) {
                JSONArray adapters = jsonObject.getJSONArray("adapters");
                for (int i = 0; i < adapters.length(); i++) {
                    JSONObject adapterJson = adapters.getJSONObject(i);
                    int nid = adapterJson.optInt("nid");
                    if (nid != 0 && nid == mNid) {
                        return adapterJson.optInt("adapter_timeout", 30000);
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return timeout;
    }


    /**
     * Returns the "m_url" string from wfs_conf, or "" when it is missing.
     */
    public static String getImpressionTracker(String unitId) {
        return getWfsConfigByKey(unitId, "m_url", "");
    }

    public static int getWaterFallTimeout(String unitId) {
        return getWfsConfigByKey(unitId, "req_timeout", 60000);
    }

    /**
     * The stored value is multiplied by 1000, so the default of 10 gives 10000.
     */
    public static int getBannerRefreshInterval(String unitId) {
        return getWfsConfigByKey(unitId, "refresh_interval", 10) * 1000;
    }

    /**
     * Default of 2. WaterfallStrategyHelper uses this value as its parallel limit.
     */
    public static int getParallelRequestCount(String unitId) {
        return getWfsConfigByKey(unitId, "req_parallel", 2);
    }

    /**
     * Returns def when the unit has no config, no "wfs_conf" object or no such key, or when the
     * JSON fails to parse. optInt also returns def for a value that is not numeric.
     */
    private static int getWfsConfigByKey(String unitId, String key, int def) {
        String configRes = AdSettingHelper.getConfigByUnitId(unitId);
        if (TextUtils.isEmpty(configRes)) {
            return def;
        }
        try {
            JSONObject jsonObject = new JSONObject(configRes);
            if (jsonObject.has("wfs_conf")) {
                return jsonObject.getJSONObject("wfs_conf").optInt(key, def);
            }
        } catch (JSONException e) {
        }
        return def;
    }

    /**
     * String version of the lookup above. It returns def in the same cases as the int version.
     */
    private static String getWfsConfigByKey(String unitId, String key, String def) {
        String configRes = AdSettingHelper.getConfigByUnitId(unitId);
        if (TextUtils.isEmpty(configRes)) {
            return def;
        }
        try {
            JSONObject jsonObject = new JSONObject(configRes);
            if (jsonObject.has("wfs_conf")) {
                return jsonObject.getJSONObject("wfs_conf").optString(key, def);
            }
        } catch (JSONException e) {
        }
        return def;
    }

    /**
     * save the response config to local
     */
    public static void saveResponseConfig(int adUnitId, JSONObject responseJson, String rId) {
        // Any exception is caught and only logged. Writes already done stay in place and the
        // remaining steps are skipped. For example, a bidding entry without "bid_response" stops
        // the loop before the bidding store is written, so that store keeps its previous value.
        try {
            if (responseJson != null) {
                if (responseJson.has("data")) {
                    // analyse the response config
                    // 1 first save the ads config
                    // 2 ready for bidding and upload event
                    JSONObject dataJson = (JSONObject) responseJson.opt("data");
                    if (dataJson == null) return;
                    // 1 保存广告配置
                    AdSettingHelper.setConfigByUnitId(String.valueOf(adUnitId), dataJson.toString());
                    // 2
                    AdSettingHelper.setRequestUniqueId(String.valueOf(adUnitId), rId);
                    AdSettingHelper.setRequestedAdUnitId(String.valueOf(adUnitId));
                    AdSettingHelper.setHasRequestedAdConfigByUnitId(String.valueOf(adUnitId), true);
                    // Merges the adapters into the shared store before the "wfs" entries are
                    // processed.
                    saveAdaptersAppIdAndKey(dataJson);
                    if (dataJson.has("wfs")) {
                        JSONArray biddingArray = new JSONArray();
                        JSONArray wfs = dataJson.getJSONArray("wfs");
                        // The rules id comes from the first "wfs" entry only. It is 0 when "wfs"
                        // is empty or the field is absent, and it is stored as a string.
                        int rulesId = wfs.length() > 0 ? wfs.getJSONObject(0).optInt("rules_id") : 0;
                        AdSettingHelper.setRequestRulesId(String.valueOf(adUnitId), String.valueOf(rulesId));
                        // 判断 wfs 中 bidding 字段是否为 1
                        boolean isFirstAdapterWithBidResponseUploaded = false;
                        for (int i = 0; i < wfs.length(); i++) {
                            JSONObject adapterJson = wfs.getJSONObject(i);
                            // An entry counts as bidding only when "bidding" is exactly 1. Every
                            // bidding entry goes into biddingArray in "wfs" order, even one with
                            // an empty token.
                            boolean isBidding = adapterJson.optInt("bidding") == 1;
                            if (isBidding) {
                                Logger.d(TAG, "isBidding adapterJson= " + adapterJson);
                                biddingArray.put(adapterJson);
                                String bidTokenFromServer = adapterJson.getJSONObject("bid_response").optString("bid_token");
                                if (!TextUtils.isEmpty(bidTokenFromServer)) {
                                    Logger.d(TAG, "bidTokenFromServer= " + bidTokenFromServer);
                                    String str = String.valueOf(adUnitId);
                                    AdFunnelStats.collectBiddingResponse(str, new AdInfo(str,
                                            AdSettingHelper.getRequestUniqueId(str), adapterJson));
                                    // Each entry with a non-empty token reports a bidding
                                    // response. Only the first such entry in "wfs" order also
                                    // reports a mediation bid win.
                                    if (!isFirstAdapterWithBidResponseUploaded) {
                                        Logger.d(TAG, "isFirstAdapterWithBidResponseUploaded= false");
                                        isFirstAdapterWithBidResponseUploaded = true;
                                        AdFunnelStats.collectMediationBidWin(str, new AdInfo(str,
                                                AdSettingHelper.getRequestUniqueId(str), adapterJson));
                                    }
                                }
                            }
                        }
                        Logger.d(TAG, "biddingArray= " + biddingArray.toString());
                        // 无 bidding 时保存空字符串
                        if (biddingArray.length() > 0) {
                            AdSettingHelper.setBiddingAdaptersByUnitId(String.valueOf(adUnitId), biddingArray.toString());
                        } else {
                            AdSettingHelper.setBiddingAdaptersByUnitId(String.valueOf(adUnitId), "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "#saveRequestData:", e);
        }
    }

    /**
     * Merges this response's adapters into the store shared by all units. When the store is empty,
     * the array is saved as it is. An empty adapters array leaves the store untouched.
     */
    private static void saveAdaptersAppIdAndKey(JSONObject dataJson) {
        if (dataJson == null || !dataJson.has("adapters")) {
            return;
        }
        String configRes = getSaveAdaptersAppIdAndKey();
        try {
            JSONArray adapters = dataJson.getJSONArray("adapters");
            if (adapters.length() == 0) {
                return;
            }
            if (TextUtils.isEmpty(configRes)) {
                AdSettingHelper.setAdapterAppKeyAndId(adapters.toString());
            } else {
                JSONArray jsonArray = new JSONArray(configRes);
                boolean isNeedUpdate = false;
                for (int i = 0; i < adapters.length(); i++) {
                    JSONObject adapter = (JSONObject) adapters.get(i);
                    // Skips an adapter when its "n" value appears anywhere in the stored JSON
                    // text, since this is a substring test, not a field comparison. An adapter
                    // without "n" gives "", which every string contains, so it is never appended.
                    // A stored value containing "abc" also blocks a new adapter whose "n" is "ab".
                    if (!configRes.contains(adapter.optString("n"))) {
                        jsonArray.put(adapter);
                        isNeedUpdate = true;
                    }
                }
                if (isNeedUpdate) {
                    AdSettingHelper.setAdapterAppKeyAndId(jsonArray.toString());
                }
            }
        } catch (JSONException e) {
        }
    }

    private static String getSaveAdaptersAppIdAndKey() {
        return AdSettingHelper.getAdapterAppKeyAndId();
    }

    /**
     * Writes the key and value through CloudConfigUtils using the application context from
     * ContextUtils.
     */
    private static void saveConfigByKey(String key, String value) {
        CloudConfigUtils.setConfig(ContextUtils.getContext(), key, value);
    }

}
