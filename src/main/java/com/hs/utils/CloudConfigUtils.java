/*
 * Static entry points that forward every call to one DefaultCloudConfigImpl created at class load,
 * so all callers read and write the same config store.
 */
package com.hs.utils;

import android.content.Context;

import com.hs.ads.base.ICloudConfigListener;
import com.hs.core.DefaultCloudConfigImpl;

/**
 * The SDK's cached config values, kept by {@link DefaultCloudConfigImpl}.
 */
public class CloudConfigUtils {
    /**
     * Typed as the listener interface, so the getters here are limited to what
     * ICloudConfigListener declares.
     */
    private static final ICloudConfigListener sConfig = new DefaultCloudConfigImpl();

    public static void setConfig(Context context, String key, String value) {
        sConfig.setConfig(context, key, value);
    }

    public static long getLongConfig(Context context, String key, long defaultValue) {
        return sConfig.getLongConfig(context, key, defaultValue);
    }

    public static boolean getBooleanConfig(Context context, String key, boolean defaultValue) {
        return sConfig.getBooleanConfig(context, key, defaultValue);
    }
}
