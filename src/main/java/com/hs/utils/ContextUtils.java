/*
 * One volatile field shared across threads; setContext ignores null and prefers the application
 * context, so no activity is held.
 */
package com.hs.utils;

import android.content.Context;

/**
 * Holds the application context for the SDK.
 */
public class ContextUtils {
    private static volatile Context sContext;

    public static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
