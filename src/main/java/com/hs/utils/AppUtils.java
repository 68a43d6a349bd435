/*
 * Reads app identity from the package manager, returning empty strings or 0 instead of throwing
 * when the context or package lookup fails.
 */
package com.hs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppUtils {
    public static String getOsType() {
        return "android";
    }

    /**
     * The app's id on the HS server: its package name.
     */
    public static String getAppId() {
        Context context = ContextUtils.getContext();
        // Empty until ContextUtils.setContext has been called.
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The long version code is cast to int, so any value in its upper 32 bits is dropped.
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    public static String getAppName(Context context) {
        // A null context or missing label also ends in the catch, giving an empty name.
        try {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
