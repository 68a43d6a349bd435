/*
 * Supplies the process's Application as a Context without one being passed in.
 * getApplicationContext asks android.app.ActivityThread, by reflection, for currentActivityThread
 * and then getApplication. It caches the result once it is non-null; otherwise it returns null and
 * tries again on the next call. Reflection errors are logged, not thrown.
 */
package com.zaldetec.juggle.common.utils;

import android.content.Context;
import android.util.Log;

public class ContextUtils {

    private static Context sApplicationContext;

    public static Context getApplicationContext() {
        if (sApplicationContext == null) {
            try {
                Context app = (Context) currentActivityThread();
                if (app != null) {
                    sApplicationContext = app;
                }
            } catch (Throwable e) {
                AptLog.e(Log.getStackTraceString(e));
            }
        }

        return sApplicationContext;
    }

    public static Object currentActivityThread(){
        return ReflectUtils.reflect("android.app.ActivityThread")
                .method("currentActivityThread")
                .method("getApplication")
                .get();
    }

}
