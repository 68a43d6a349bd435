/*
 * Tells whether the running app is debuggable by testing the debuggable bit in its application
 * info flags.
 */
package com.zaldetec.juggle.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SuyAppStatus {

    public static boolean isDebug(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any failure, such as a null context, counts as not debuggable.
            return false;
        }
    }
}
