// Stand-in for the measurement SDK (com.vendor.ads.measure.sdk): lets the project's code run here; not the SDK.
package com.vendor.ads.measure.sdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public class ReportUtils {

    /** Deep equality of two JSON objects, whatever the order of their keys; null equals only null. */
    public static boolean isEqual(JSONObject a, JSONObject b) {
        if (a == null || b == null) return a == b;
        if (a.length() != b.length()) return false;
        for (Iterator<String> keys = a.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!b.has(key) || !isEqualValue(a.opt(key), b.opt(key))) return false;
        }
        return true;
    }

    private static boolean isEqualValue(Object a, Object b) {
        if (a instanceof JSONObject && b instanceof JSONObject) return isEqual((JSONObject) a, (JSONObject) b);
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a, y = (JSONArray) b;
            if (x.length() != y.length()) return false;
            for (int i = 0; i < x.length(); i++) {
                if (!isEqualValue(x.opt(i), y.opt(i))) return false;
            }
            return true;
        }
        return a.equals(b);
    }
}
