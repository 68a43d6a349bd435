/*
 * Holds one static IStats listener and passes each event to it; events sent while no listener is
 * set are dropped.
 */
package com.hs.stats;

import com.hs.ads.base.IStats;

import org.json.JSONObject;

/**
 * 转发统计事件到监听者
 */
public class AdStatsHelper {
    private static final String TAG = "HsStats.Helper";
    private static IStats mIStatsImplListener;

    public static void setIStatsListener(IStats adStatsListener) {
        mIStatsImplListener = adStatsListener;
    }

    public static void onEvent(String eventName, JSONObject eventInfo) {
        // Reads the field once, so the null check and the call use the same listener even if it is
        // replaced meanwhile.
        IStats listener = mIStatsImplListener;
        if (listener != null) {
            listener.onEvent(eventName, eventInfo);
        }
    }
}
