/*
 * Static forwarders to Logger under the same names, so the level set through setCurrentLevel here
 * is the one Logger filters on.
 */
package com.hs.ads;

import com.hs.utils.log.Logger;

/**
 * The mediation side's log, with the same levels as {@link Logger}.
 */
public class SLog {
    public static void setCurrentLevel(int level) {
        Logger.setCurrentLevel(level);
    }

    public static void v(String tag, String msg) {
        Logger.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    /**
     * Formatting happens in Logger only when debug output is enabled, so callers need not build
     * the string.
     */
    public static void d(String tag, String format, Object... args) {
        Logger.d(tag, format, args);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        Logger.w(tag, tr);
    }
}
