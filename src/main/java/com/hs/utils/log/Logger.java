/*
 * Gates each android.util.Log call on one volatile level shared by all threads, with the default
 * INFO hiding verbose and debug output; SLog forwards here.
 */
package com.hs.utils.log;

import android.util.Log;

/**
 * The SDK's log. Messages at or above the current level (android.util.Log levels; 2 prints all,
 * 10 none) are printed; out() is for the app's developer and always printed.
 */
public class Logger {
    private static final String TAG = "HS-Mediation";
    private static volatile int sCurrentLevel = Log.INFO;

    /**
     * Any int is accepted; with Log.ERROR even warnings stop, since WARN is the highest level
     * checked here.
     */
    public static void setCurrentLevel(int level) {
        sCurrentLevel = level;
    }

    /**
     * True at VERBOSE or DEBUG, the same test d() uses.
     */
    public static boolean isDebugging() {
        return sCurrentLevel <= Log.DEBUG;
    }

    public static void out(String msg) {
        Log.i(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (sCurrentLevel <= Log.VERBOSE) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sCurrentLevel <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        // String.format runs only after the level check, so formatting costs nothing when debug is
        // off; a bad format still throws here.
        if (sCurrentLevel <= Log.DEBUG) Log.d(tag, String.format(format, args));
    }

    public static void i(String tag, String msg) {
        if (sCurrentLevel <= Log.INFO) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sCurrentLevel <= Log.WARN) Log.w(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        if (sCurrentLevel <= Log.WARN) Log.w(tag, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sCurrentLevel <= Log.WARN) Log.w(tag, msg, tr);
    }
}
