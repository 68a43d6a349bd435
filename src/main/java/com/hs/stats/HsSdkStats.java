/*
 * Reports app install and app start events, each with an empty payload, through AdStatsHelper.
 */
package com.hs.stats;

import com.hs.utils.log.Logger;
import com.hs.utils.setting.SettingConfigHelper;

import org.json.JSONObject;

/**
 * The type Hs sdk stats.
 */
public class HsSdkStats {
    private static final String TAG = "HsStatsHelper";
    private static final String HS_APP_INSTALL = "hs_app_install";
    private static final String HS_APP_START = "hs_app_start";

    /**
     * 收集是否是第一次安装使用
     */
    public static void collectAppInstall() {
        // The new-user flag is cleared before the install event is sent, so later calls read it as
        // false and skip the install event.
        boolean isFirstOpen = SettingConfigHelper.isNewUser(true);
        if (isFirstOpen) {
            SettingConfigHelper.setNewUser(false);
            onEvent(HS_APP_INSTALL, new JSONObject());
        }
    }

    /**
     * 收集APP启动
     */
    public static void collectAppStart() {
        // Install is checked first, so on a first run the install event precedes the start event.
        collectAppInstall();
        onEvent(HS_APP_START, new JSONObject());
    }

    private static void onEvent(String eventName, JSONObject eventInfo) {
        AdStatsHelper.onEvent(eventName, eventInfo);
        Logger.i(TAG, "#onEvent[" + eventName + "]  Info = " + eventInfo.toString());
    }
}
