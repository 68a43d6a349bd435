/*
 * Gives each CacheName its own private SharedPreferences file and reads or writes single string
 * keys in it; writes use apply.
 */
package com.zaldetec.juggle.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small local caches, one per CacheName. A missing key reads as "" (never null).
 */
public class VibLocalCacheManager {

    public enum CacheName {
        IdfaS,
        LanType
    }

    public enum CacheType {
        SP
    }

    private static SharedPreferences sp(Context context, CacheName cacheName) {
        // The file name comes from the constant's name, so renaming IdfaS or LanType orphans
        // values stored under the old name.
        return context.getSharedPreferences("vib_cache_" + cacheName.name(), Context.MODE_PRIVATE);
    }

    public static String getValueWithCacheNameKeyCacheType(Context context, CacheName cacheName, String key, CacheType cacheType) {
        String value = sp(context, cacheName).getString(key, "");
        return value == null ? "" : value;
    }

    public static void setValueForKeyWithCacheType(Context context, CacheName cacheName, String key, String value, CacheType cacheType) {
        sp(context, cacheName).edit().putString(key, value).apply();
    }
}
