/*
 * Device and display facts for the SDK: pixel conversion, ids, install age, time zone and screen
 * size. The Android id is cached through SettingConfigHelper; the other values are read fresh on
 * each call.
 */
package com.hs.utils.device;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.hs.utils.ContextUtils;
import com.hs.utils.setting.SettingConfigHelper;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DeviceUtils {
    public static int dp2px(int dp) {
        // Uses the system display density, e.g. 50 dp at density 2.75 gives 137.5, rounded to 138.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Read once from the system and then kept in the SDK's device settings.
     */
    public static String getAndroidId(Context context) {
        String androidId = SettingConfigHelper.getAndroidId();
        // An empty cache sends the read to the system; only a non-empty result is stored, so a
        // missing id is read again next time, and a null one returns "".
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                SettingConfigHelper.setAndroidId(androidId);
            }
        }
        return androidId == null ? "" : androidId;
    }

    /**
     * The advertising id; empty, since no advertising-id provider is part of this build.
     */
    public static String getGAID(Context context) {
        return "";
    }

    public static int getCurrentDaySinceInstall() {
        // A null context or failed lookup lands in the catch and gives 0.
        try {
            Context context = ContextUtils.getContext();
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Whole days elapsed, truncated: 47 hours since install gives 1.
            return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The current offset from UTC in hours, e.g. 5.5.
     */
    public static double getTimeZoneByHour() {
        // getOffset includes daylight saving at the current instant; e.g. 19800000 ms / 3600000 =
        // 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000d;
    }

    public static int getScreenWidthByWindow(Context context) {
        return getWindowMetrics(context).widthPixels;
    }

    public static int getScreenHeightByWindow(Context context) {
        return getWindowMetrics(context).heightPixels;
    }

    private static DisplayMetrics getWindowMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display size; without a WindowManager the resources'
        // metrics are used instead.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }
}
