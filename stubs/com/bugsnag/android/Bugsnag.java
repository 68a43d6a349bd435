// Stand-in for the Bugsnag SDK: lets the project's code run here; not the SDK.
package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

/** Records that it started (how often) and with which user. */
public class Bugsnag {
    public static int starts;
    public static String userId;

    public static void start(Context context, Configuration configuration) {
        starts++;
        userId = configuration.userId;
        Log.i("Bugsnag", "started, user " + userId);
    }
}
