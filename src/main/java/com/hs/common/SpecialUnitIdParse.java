/*
 * Builds a spot id from "placement_id" and "third_unit_id". It joins them with "-" only when both
 * are non-empty and the placement id has no "-"; otherwise it returns the placement id alone, so
 * "p1" and "u9" give "p1-u9". Null input gives an empty string.
 */
package com.hs.common;

import android.text.TextUtils;

import org.json.JSONObject;

public class SpecialUnitIdParse {

    public static String getSpecialSpotId(JSONObject itemJo) {
        if (null == itemJo) {
            return "";
        }
        String spotId = "";
        try {
            spotId = itemJo.optString("placement_id");
            String specialUnitId = itemJo.optString("third_unit_id");
            if (TextUtils.isEmpty(spotId) || TextUtils.isEmpty(specialUnitId) || spotId.contains("-")) {
                return spotId;
            } else {
                return (spotId + "-" + specialUnitId);
            }
        } catch (Exception e) {
            return spotId;
        }
    }
}
