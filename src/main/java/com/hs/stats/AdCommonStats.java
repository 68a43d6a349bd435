/*
 * Builds flat JSON payloads about waterfall configuration requests for an ad unit and hands them
 * to onEvent. onEvent forwards each payload through AdStatsHelper to the registered stats listener
 * and then writes a debug log. Every collect method fills its object inside a try that swallows
 * exceptions, so onEvent is always reached, though possibly with fewer fields.
 * collectWaterFallRequestSuccess also reads the stored request state for the unit from
 * AdSettingHelper and counts the waterfalls in its config.
 */
package com.hs.stats;

import com.hs.common.AdSettingHelper;
import com.hs.utils.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Common stats helper.
 */
public class AdCommonStats {
    /**
     * The constant TAG.
     */
    private static final String TAG = "Stats.Common";

    /**
     * To upload for waterfall configuration.
     */
    public static void collectWaterFallRequest(String unitId, String wfId, String adFormat) {
        // Carries the same three keys as collectWaterFallRequestBidding; only the event name
        // differs.
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("adunitid", unitId);
            jsonInfo.put("wfid", wfId);
            jsonInfo.put("adformat", adFormat);
        } catch (Exception ignored) {
        }
        onEvent(AdStats.Config.HEN_WATER_FALL_REQUEST, jsonInfo);
    }

    /**
     * To upload for waterfall bidding configuration.
     */
    public static void collectWaterFallRequestBidding(String unitId, String wfId, String adFormat) {
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("adunitid", unitId);
            jsonInfo.put("wfid", wfId);
            jsonInfo.put("adformat", adFormat);
        } catch (Exception ignored) {
        }
        onEvent(AdStats.Config.HEN_WATER_FALL_REQUEST_BIDDING, jsonInfo);
    }

    /**
     * To upload for waterfall request result.
     */
    public static void collectWaterFallRequestResult(String unitId, String wfId, String adFormat, int resultCode, String resultDesc, long durTime) {
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("adunitid", unitId);
            jsonInfo.put("wfid", wfId);
            jsonInfo.put("adformat", adFormat);
            // The elapsed time passed in as durTime is reported under the key interval, next to
            // the numeric result code and its description.
            jsonInfo.put("interval", durTime);
            jsonInfo.put("result", resultCode);
            jsonInfo.put("error_reason", resultDesc);
        } catch (Exception ignored) {
        }
        onEvent(AdStats.Config.HEN_WATER_FALL_REQUEST_RESULT, jsonInfo);
    }

    /**
     * To upload retrieve rules success
     */
    public static void collectWaterFallRequestSuccess(String unitId, String adFormat) {
        JSONObject jsonInfo = new JSONObject();
        try {
            String uniqueId = AdSettingHelper.getRequestUniqueId(unitId);
            // The stored rules id must parse as an int. If it does not, the exception skips every
            // put below and the event is sent with an empty object.
            int rulesId = Integer.parseInt(AdSettingHelper.getRequestRulesId(unitId));
            int count = getCountFromConfig(unitId);
            jsonInfo.put("adunitid", unitId);
            // wfid comes from the stored request unique id, not from a caller argument.
            jsonInfo.put("wfid", uniqueId);
            jsonInfo.put("adformat", adFormat);
            jsonInfo.put("rulesid", rulesId);
            jsonInfo.put("count", count);
        } catch (Exception ignored) {
        }
        onEvent(AdStats.Config.HEN_WATER_FALL_REQUEST_SUCCESS, jsonInfo);
    }

    /**
     * Get count from ad setting config.
     */
    private static int getCountFromConfig(String unitId) {
        int count = 0;
        try {
            // Count is the length of the wfs array in the unit's config, so two entries give 2. A
            // config that is missing, is not valid JSON or has no wfs array leaves it at 0,
            // because the exception is swallowed.
            String configInfo = AdSettingHelper.getConfigByUnitId(unitId);
            JSONObject jsonObject = new JSONObject(configInfo);
            JSONArray jsonArray = jsonObject.getJSONArray("wfs");
            if (jsonArray != null) {
                count = jsonArray.length();
            }
        } catch (Exception ignored) {
        }
        return count;
    }

    /**
     * Report reporting data.
     *
     * @param eventName the event name
     * @param eventInfo the event info
     */
    private static void onEvent(String eventName, JSONObject eventInfo) {
        AdStatsHelper.onEvent(eventName, eventInfo);
        Logger.d(TAG, "#onEvent[" + eventName + "]  Info = " + eventInfo.toString());
    }
}
