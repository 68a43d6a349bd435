/*
 * Keeps one ThinkingAnalyticsSDK instance inside the eager singleton. initThinkingDataSDK builds
 * it from a TDConfig for the given app id and SERVER_URL, and track, user_set and user_uniqAppend
 * forward to it once it is set. The trackLog flag is read at init to pick DEBUG or NORMAL mode,
 * and again on each track to echo the event to the log. So enableTrackLog must run before init to
 * affect the mode.
 */
package com.zaldetec.juggle.datareport.core;

import android.content.Context;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.zaldetec.juggle.common.utils.AptLog;

import org.json.JSONObject;

/**
 * The HS (高手) analytics project: a second ThinkingData instance with its own server. Calls
 * before initThinkingDataSDK are logged and dropped.
 */
public class HSTracker {
    private static final String TAG = "HSAnalyticsSDK";
    private static final String SERVER_URL = "https://hs-analytics.example";
    private static final HSTracker instance = new HSTracker();
    private static boolean trackLog = false;
    private ThinkingAnalyticsSDK sdk = null;

    private HSTracker() {}

    public static HSTracker getInstance() {
        return instance;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public static boolean isInitSdk() {
        return instance.sdk != null;
    }

    public static void initThinkingDataSDK(Context context, String appId) {
        initThinkingDataSDK(context, appId, null);
    }

    /**
     * A given distinct id (the app's ThinkingData id) identifies the user in both projects.
     */
    public static void initThinkingDataSDK(Context context, String appId, String distinctId) {
        TDConfig config = TDConfig.getInstance(context, appId, SERVER_URL);
        config.setMode(trackLog ? TDConfig.ModeEnum.DEBUG : TDConfig.ModeEnum.NORMAL);
        ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(config);
        if (distinctId != null) {
            sdk.identify(distinctId);
        }
        // Assigned last, so isInitSdk turns true only after identify has run.
        instance.sdk = sdk;
    }

    public void track(String eventName, JSONObject properties) {
        if (sdk == null) {
            AptLog.d(TAG, "未初始化HSAnalyticsSDK: " + eventName);
            return;
        }
        if (trackLog) AptLog.i(TAG, eventName + " " + properties);
        sdk.track(eventName, properties);
    }

    public void user_set(JSONObject properties) {
        // Null properties are dropped here, while track passes them on unchanged.
        if (sdk != null && properties != null) sdk.user_set(properties);
    }

    public void user_uniqAppend(JSONObject properties) {
        if (sdk != null && properties != null) sdk.user_uniqAppend(properties);
    }
}
