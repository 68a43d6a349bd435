/*
 * Small helpers for main-thread checks and for turning a String-keyed map into a JSONObject or
 * Bundle.
 */
package com.zaldetec.juggle.common.utils;

import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

public class PoUtils {

    public static boolean isMainThread() {
        // myLooper is null on threads without a looper, so those read as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static JSONObject maptoJsonObject(Map<String, Object> map) {
        // A null map gives an empty JSONObject, unlike mapToBundle, which returns null.
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    /**
     * Values are kept as text, numbers and booleans where Bundle has a type for them; null for a
     * null map.
     */
    public static Bundle mapToBundle(Map<String, Object> map) {
        if (map == null) return null;
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Integer and Long are tested before the general Number case, so e.g. a Float 1.5f or
            // a Short is stored as a double; anything else, including null, becomes a string, a
            // null value as "null".
            if (value instanceof Integer) bundle.putInt(entry.getKey(), (Integer) value);
            else if (value instanceof Long) bundle.putLong(entry.getKey(), (Long) value);
            else if (value instanceof Number) bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            else if (value instanceof Boolean) bundle.putBoolean(entry.getKey(), (Boolean) value);
            else bundle.putString(entry.getKey(), String.valueOf(value));
        }
        return bundle;
    }
}
