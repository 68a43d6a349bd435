/*
 * Thread-safe key-value bag; null keys or values are silently dropped, since ConcurrentHashMap
 * rejects them.
 */
package com.hs.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named extra values carried by an object.
 */
public class ObjectExtras {
    private final Map<String, Object> mExtras = new ConcurrentHashMap<>();

    public void putExtra(String key, Object value) {
        if (key != null && value != null) {
            mExtras.put(key, value);
        }
    }

    public long getLongExtra(String key, long defaultValue) {
        Object value = mExtras.get(key);
        // Any Number is converted, e.g. an Integer 5 reads as 5L; other types give the default.
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }
}
