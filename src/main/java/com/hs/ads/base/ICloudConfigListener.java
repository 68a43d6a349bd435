/*
 * Contract for a key-value configuration source: setConfig stores a string per key, hasConfig
 * checks whether a key is present, and each typed getter returns the stored value or the default
 * given.
 */
package com.hs.ads.base;

import android.content.Context;

public interface ICloudConfigListener {
    void setConfig(Context context, String key, String value);

    boolean hasConfig(Context context, String key);

    boolean getBooleanConfig(Context context, String key, boolean defValue);

    int getIntConfig(Context context, String key, int defValue);

    long getLongConfig(Context context, String key, long defValue);

    String getStringConfig(Context context, String key, String defValue);
}
