package com.hs.utils;

import android.app.Application;
import android.content.Context;

public class ProcessUtils {
    /**
     * True when this process is the app's main one (its name is the package name).
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
