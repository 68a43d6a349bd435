/*
 * Stores SDK configuration as key–value pairs in one settings file named by CLOUD_CONFIG_KEY. Each
 * method opens a fresh SpSetting on that file and delegates the read or write, so the class itself
 * holds no state.
 */
package com.hs.core;

import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.base.ICloudConfigListener;
import com.hs.utils.setting.SpSetting;

/**
 * 数据存储方式实现接口
 *
 * 目前使用 SharePreference 作为 sdk 的配置文件缓存
 */

public class DefaultCloudConfigImpl implements ICloudConfigListener {

    private static final String CLOUD_CONFIG_KEY = "hs_sdk_ad_config";

    @Override
    public void setConfig(Context context,String key, String value) {
        getSettingEx(context).set(key, value);
    }

    @Override
    public boolean hasConfig(Context context,String key) {
        // A stored empty string is treated the same as an absent key.
        return !TextUtils.isEmpty(getSettingEx(context).get(key));
    }

    @Override
    public String getStringConfig(Context context, String key, String defaultValue) {
        return getSettingEx(context).get(key, defaultValue);
    }

    @Override
    public int getIntConfig(Context context, String key, int defaultValue) {
        return getSettingEx(context).getInt(key, defaultValue);
    }

    @Override
    public long getLongConfig(Context context, String key, long defaultValue) {
        return getSettingEx(context).getLong(key, defaultValue);
    }

    @Override
    public boolean getBooleanConfig(Context context, String key, boolean defaultValue) {
        return getSettingEx(context).getBoolean(key, defaultValue);
    }

    /**
     * A new SpSetting is built on every call, so nothing is cached between calls in this class.
     */
    private SpSetting getSettingEx(Context context) {
        return new SpSetting(context, CLOUD_CONFIG_KEY);
    }
}
