package com.hs.common.constant;

/**
 * Constants of system settings
 */
public interface SettingConstant {

    /**
     * Shared preferences for user settings
     */
    String USER_SETTINGS = "user_settings";

    /**
     * Shared preferences for device settings
     */
    String DEVICE_SETTINGS = "device_settings";

    /**
     * 设备 ANDROID_ID
     */
    String ANDROID_ID = "android_id";

    /**
     * 设备 OAID
     */
    String OAID = "oaid";

    /**
     * 用户的id
     */
    String USER_ID = "uid";

    /**
     * 标识是否是新的用户
     */
    String KEY_NEW_USER = "new_user";

    /**
     * 广告服务端使用的 GDPR 设置
     */
    String GDPR_SETTINGS = "ad_gdpr";

    /**
     * GDPR 是否同意的标识
     */
    String KEY_AD_GDPR_CONSENT = "gdpr_consent";


    /**
     * WebView 的 UA
     */
    String KEY_WEB_UA = "WebSettings_UA";
}
