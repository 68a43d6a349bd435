package com.hs.utils;

import android.content.Context;

import com.hs.utils.setting.SpSetting;

/**
 * The switch between the release and the test servers, kept in prefs "door".
 */
public class ServerHostsUtils {
    private static final String KEY_USE_TEST_SERVERS = "test_servers";

    public static boolean shouldUseTestServers(Context context) {
        return context != null && new SpSetting(context, "door").getBoolean(KEY_USE_TEST_SERVERS, false);
    }

    public static void setUseTestServers(Context context, boolean useTestServers) {
        new SpSetting(context, "door").setBoolean(KEY_USE_TEST_SERVERS, useTestServers);
    }
}
