// Stand-in for the SafeDK runtime: lets the project's code run here; not SafeDK.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
