/*
 * Collects device, locale, app and network facts as strings and numbers through static methods.
 * Values come from Build, Locale, TimeZone, PackageManager, sysfs and procfs files, and the
 * connectivity and telephony services. The advertising id and game version are set by callers, the
 * CPU count is kept in a static field, and device ids are cached through VibLocalCacheManager.
 * Many readers swallow failures and return a fallback such as "", null, -1 or "NULL" instead of
 * throwing. Network type depends on checkHasPermission first, then Wi-Fi state, then
 * mobileNetworkType.
 */
package com.zaldetec.juggle.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * 获取设备与应用信息的工具类
 */
public class EmmInitInfoUtils {
    public static final int DEVICEINFO_UNKNOWN = -1;
    /**
     * Defaults to the empty string and is public, so it can be written directly as well as through
     * setAdvertId.
     */
    public static String advertId = "";
    /**
     * Stays null until setCgameVersion is called; getGameVersion returns it as is.
     */
    private static String CgameVersion;
    /**
     * Caches the sysfs CPU count once it is positive. A value of 0 or -1 is not treated as cached,
     * so getCPU rescans on the next call.
     */
    private static int cpuNum;

    public static void setAdvertId(String advertId) {
        EmmInitInfoUtils.advertId = advertId;
    }

    public static String getAdvertId() {
        return advertId;
    }

    public static void setCgameVersion(String CgameVersion) {
        EmmInitInfoUtils.CgameVersion = CgameVersion;
    }

    public static String getGameVersion() {
        return CgameVersion;
    }


    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * getISO3Country throws when the locale has no three-letter code. In that case the literal
     * string "null", not a null reference, is returned.
     */
    public static String getISOCountry() {
        String country = null;
        try {
            country = Locale.getDefault().getISO3Country();
        } catch (Throwable e) {
            return "null";
        }

        return country;
    }

    public static String getDName() {
        return Build.DEVICE;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getLanguage(Context context) {
        return PLocalLanguageClass.getLanTypeReturnStr(context);
    }

    /**
     * Formats as "(id).(name)" using the short standard-time name, for example
     * "(Europe/Paris).(CET)".
     */
    public static String getTimezone() {
        TimeZone zone = TimeZone.getDefault();
        String id = zone.getID();
        String displayName = zone.getDisplayName(false, 0);
        return "(" + id + ").(" + displayName + ")";
    }

    /**
     * Returns only the default zone ID, such as Europe/Paris, not a clock time.
     */
    public static String getTime() {
        TimeZone zone = TimeZone.getDefault();
        String id = zone.getID();
        return id;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the empty string on failure. getBundleId below returns null instead, and getAppName
     * returns null only for NameNotFoundException, letting other exceptions propagate.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getBundleId(Context context) {
        String bundleId = null;
        try {
            bundleId = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            return bundleId;
        } catch (Exception e) {
            e.printStackTrace();
            return bundleId;
        }
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String appName = String.valueOf(packageManager.getApplicationLabel(packageInfo.applicationInfo));
            return appName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The first call stores the Android ID under "Pubdid", and later calls return the stored
     * value, so the result stays fixed even if getAndroidId would now give something else. The
     * cache lookup must return a non-null string, since equals is called on it.
     */
    public static String getConDid(Context context) {
        String did = VibLocalCacheManager.getValueWithCacheNameKeyCacheType(context, VibLocalCacheManager.CacheName.IdfaS, "Pubdid", VibLocalCacheManager.CacheType.SP);
        if (did.equals("")) {
            did = getAndroidId(context);
            VibLocalCacheManager.setValueForKeyWithCacheType(context, VibLocalCacheManager.CacheName.IdfaS, "Pubdid", did, VibLocalCacheManager.CacheType.SP);
        }

        return did;
    }

    /**
     * Also cached, under "androidid". The value is read from Settings.System by the "android_id"
     * key and stored as read.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = VibLocalCacheManager.getValueWithCacheNameKeyCacheType(context, VibLocalCacheManager.CacheName.IdfaS, "androidid", VibLocalCacheManager.CacheType.SP);
            if (androidId.equals("")) {
                androidId = Settings.System.getString(context.getContentResolver(), "android_id");
                VibLocalCacheManager.setValueForKeyWithCacheType(context, VibLocalCacheManager.CacheName.IdfaS, "androidid", androidId, VibLocalCacheManager.CacheType.SP);
            }

            return androidId;
        } catch (Exception e) {
            // Any exception yields "noandroidid" plus a random number from 0 to 9998. That value
            // is not stored, so each failing call can return a different id.
            return "noandroidid" + (new Random()).nextInt(9999);
        }
    }

    // 只匹配 cpu 后跟数字的目录，如 cpu0、cpu1
    private static final FileFilter CPU_FILTER = new FileFilter() {
        // Accepts names that are "cpu" followed only by digits. cpu0 and cpu12 pass, while cpufreq
        // and cpuidle fail at their fourth character. A bare "cpu" passes because the digit loop
        // never runs.
        public boolean accept(File pathname) {
            String name = pathname.getName();
            if (name.startsWith("cpu")) {
                for (int i = 3; i < name.length(); ++i) {
                    if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    };

    public EmmInitInfoUtils() {
    }

    /**
     * Counts matching entries under /sys/devices/system/cpu/. When the directory cannot be read,
     * listFiles returns null, the length access throws NullPointerException, and the count becomes
     * -1.
     */
    public static int getCPU() {
        if (cpuNum > 0) {
            return cpuNum;
        } else {
            try {
                File cpuDir = new File("/sys/devices/system/cpu/");
                File[] cpuFiles = cpuDir.listFiles(CPU_FILTER);
                cpuNum = cpuFiles.length;
            } catch (SecurityException e) {
                cpuNum = -1;
            } catch (NullPointerException e) {
                cpuNum = -1;
            }

            return cpuNum;
        }
    }

    /**
     * Reads cpuinfo_max_freq for each index below getCPU() and keeps the largest value. A count of
     * -1 skips the loop and returns -1. An IOException on any file discards earlier results and
     * also returns -1.
     */
    public static int getCPUMaxFreqKHz() {
        int maxFreq = -1;
        int result = -1;
        try {
            for (int cpuIndex = 0; cpuIndex < getCPU(); ++cpuIndex) {
                String path = "/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/cpuinfo_max_freq";
                File freqFile = new File(path);
                if (freqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(freqFile);

                    try {
                        stream.read(buffer);
                        // Up to 128 bytes are read and only the leading ASCII digits (48 to 57)
                        // are kept. For example, "1804800\n" gives endIndex 7 and the value
                        // 1804800.
                        int endIndex = 0;

                        // 找到开头连续数字的结束位置
                        for (int digit = buffer[endIndex]; digit >= 48 && digit <= 57 && endIndex < 128; digit = buffer[endIndex]) {
                            ++endIndex;
                        }

                        // A file with no leading digits parses the empty string and throws
                        // NumberFormatException. That core is skipped without affecting the
                        // maximum.
                        Integer freq = Integer.parseInt(new String(buffer, 0, endIndex));
                        if (freq > maxFreq) {
                            maxFreq = freq;
                        }
                    } catch (NumberFormatException e) {
                    } finally {
                        stream.close();
                    }
                }
            }

            result = maxFreq;
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Returns width then height in pixels, such as "1080x2340", or the empty string if the window
     * service or display fails.
     */
    public static String getScreenResolution(Context context) {
        String resolution = "";

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            resolution = metrics.widthPixels + "x" + metrics.heightPixels;
        } catch (Exception e) {
        }

        return resolution;
    }

    /**
     * Uses only the first line of /proc/meminfo. For example, "MemTotal: 3809180 kB" splits into
     * parts[1] = "3809180", and times 1024 that is 3900600320 bytes, which
     * Formatter.formatFileSize renders for the context's locale.
     */
    public static String getTotalMemory(Context context) {
        String memory = "";

        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String line = bufferedReader.readLine();
            String[] parts = line.split("\\s+");
            long totalBytes = Integer.parseInt(parts[1]) * 1024L;
            memory = Formatter.formatFileSize(context, totalBytes);
            bufferedReader.close();
            return memory;
        } catch (IOException e) {
            return memory;
        }
    }

    /**
     * Checks run in order. Without ACCESS_NETWORK_STATE it returns "NoPermission". A connected or
     * connecting Wi-Fi network returns "WIFI". Otherwise the mobile generation is derived, and any
     * exception gives "NULL".
     */
    public static String getNetworkType(Context mContext) {
        try {
            if(!EmmInitInfoUtils.checkHasPermission(mContext, "android.permission.ACCESS_NETWORK_STATE")) {
                return "NoPermission";
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivityManager != null) {
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if(wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                        return "WIFI";
                    }
                }

                TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
                return EmmInitInfoUtils.mobileNetworkType(mContext, telephonyManager, connectivityManager);
            }
        } catch (Exception e) {
            return "NULL";
        }
    }

    /**
     * netType starts at 0 and stays 0 if the telephony call fails. On API 30 and above,
     * getDataNetworkType is used only when READ_PHONE_STATE is granted; otherwise the older
     * getNetworkType is used.
     */
    @SuppressLint({"MissingPermission"})
    static String mobileNetworkType(Context context, TelephonyManager telephonyManager, ConnectivityManager connectivityManager) {
        int netType = 0;
        if(telephonyManager != null) {
            try {
                if(Build.VERSION.SDK_INT >= 30
                        && EmmInitInfoUtils.checkHasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    netType = telephonyManager.getDataNetworkType();
                } else {
                    netType = telephonyManager.getNetworkType();
                }
            } catch (Exception e) {
            }
        }

        // A zero type falls back to the subtype of the active network, which also covers a missing
        // TelephonyManager.
        if(netType == 0 && connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if(netInfo != null) {
                netType = netInfo.getSubtype();
            }
        }

        // Groups the platform's network-type codes into "2G", "3G", "4G" and "5G". Any other
        // value, including 0 when nothing was found, is returned as its digits, such as "0".
        switch(netType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                return "3G";
            case 13:
            case 18:
            case 19:
                return "4G";
            case 20:
                return "5G";
            default:
                return netType + "";
        }
    }

    /**
     * Looks up ContextCompat by reflection, first in the support library package and then in
     * androidx, so either one on the class path works.
     */
    static boolean checkHasPermission(Context context, String permission) {
        Class compat = null;

        try {
            compat = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {
        }

        if(compat == null) {
            try {
                compat = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e) {
            }
        }

        // When neither class is present, the permission is assumed granted, and a reflection
        // failure below also falls through to true. Only an explicit non-granted result returns
        // false, after logging a manifest hint.
        if(compat == null) {
            return true;
        } else {
            try {
                Method method = compat.getMethod("checkSelfPermission", Context.class, String.class);
                int result = (Integer) method.invoke(null, context, permission);
                if(result != PackageManager.PERMISSION_GRANTED) {
                    AptLog.w("You can fix this by adding the following to your AndroidManifest.xml file:\n<uses-permission android:name=\"" + permission + "\" />");
                    return false;
                }
            } catch (Exception e) {
            }

            return true;
        }
    }

    public static String getSdkVersion() {
        return "zjhcg_v2.0.0";
    }

}
