/*
 * Each getter looks the key up in getAll() rather than the typed accessors, so a value stored
 * under another type is converted instead of throwing ClassCastException. Setters write with
 * apply(), which returns before the write reaches disk.
 */
package com.hs.utils.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file. Typed reads also accept values stored as strings (as
 * DefaultCloudConfigImpl stores them) and fall back to the default for what doesn't parse.
 */
public class SpSetting {
    private final SharedPreferences mPrefs;

    public SpSetting(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return get(key, null);
    }

    public String get(String key, String defaultValue) {
        // Any stored type reads as text, e.g. a stored int 3 returns "3"; an absent key returns
        // the default.
        Object value = mPrefs.getAll().get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public void set(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = mPrefs.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only "true" or "false" in any letter case count; "1" or "yes" fall to the default.
        if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    public void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        // Goes through getLong, so a long beyond int range is truncated by the cast.
        return (int) getLong(key, defaultValue);
    }

    public void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Object value = mPrefs.getAll().get(key);
        // Floats are truncated, e.g. 2.9f gives 2.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Text is trimmed first, so " 42 " reads as 42; "4.2" fails and gives the default.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException ignore) {
            }
        }
        return defaultValue;
    }

    public void setLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }
}
