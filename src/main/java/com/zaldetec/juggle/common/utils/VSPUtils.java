/*
 * Typed get and put wrappers over one private SharedPreferences file, reached through the eagerly
 * built singleton. Each accessor checks the handle that init sets, then delegates to it. The named
 * getters and setters fix a key string and its default, so callers don't spell them out. Writes
 * use apply, which updates memory at once and writes the disk in the background; commitString is
 * the exception. getCurrentDaySinceInstall reads the first-open time that AppActivity.onCreate
 * writes under the same key.
 */
package com.zaldetec.juggle.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's stored values, in one SharedPreferences file. init(Context) must run first (the
 * Application does it); until then reads give their defaults and writes are dropped.
 */
public class VSPUtils {
    /**
     * Name of the preferences file; changing it leaves every earlier value behind in the old file.
     */
    private static final String SP_NAME = "vsp_data";
    /**
     * Must stay equal to AppActivity.FIRST_OPEN_TIME, which writes the value this class counts
     * days from.
     */
    private static final String KEY_FIRST_OPEN_TIME = "s_is_first_open_time";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final VSPUtils instance = new VSPUtils();
    private SharedPreferences sp;

    public static VSPUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so the singleton never holds an Activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        // As with every typed getter here, a key stored with another type makes SharedPreferences
        // throw ClassCastException instead of returning the default.
        return sp == null ? def : sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp == null ? def : sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        if (sp != null) sp.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp == null ? def : sp.getString(key, def);
    }

    public void putString(String key, String value) {
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    /** Writes at once, for callers that run on a worker thread. */
    public void commitString(String key, String value) {
        // commit blocks until the write reaches disk, which is why it suits worker threads rather
        // than the UI thread.
        if (sp != null) sp.edit().putString(key, value).commit();
    }

    /** Whole days since the first open that the app recorded; 0 before one is recorded. */
    public int getCurrentDaySinceInstall() {
        // 1 doubles as "not recorded": it is the default here and the sentinel AppActivity checks.
        // Example: a time recorded 36 hours ago gives 36h / 24h = 1 by integer division. A clock
        // set earlier than the recorded time gives a negative difference, which Math.max turns
        // into 0.
        long first = getLong(KEY_FIRST_OPEN_TIME, 1);
        if (first <= 1) return 0;
        return (int) Math.max(0, (System.currentTimeMillis() - first) / DAY_MS);
    }

    public String getNetworkType() {
        return getString("networkType", "");
    }

    public void setNetworkType(String networkType) {
        putString("networkType", networkType);
    }

    public String getAbTest() {
        return getString("abTest", "");
    }

    public void setAbTest(String abTest) {
        putString("abTest", abTest);
    }

    public String getAdwaynum() {
        return getString("adwaynum", "");
    }

    public String getsFrom() {
        return getString("sFrom", "");
    }

    public String getLanguage() {
        return getString("language", "");
    }

    public boolean isRetryLoad() {
        return getBoolean("retryLoad", false);
    }

    public void setKeywords(List<String> keywords) {
        // A null list stores null, which SharedPreferences treats as removing the key, so
        // getKeywords then returns null again; an empty list stores "".
        putString("keywords", keywords == null ? null : TextUtils.join(",", keywords));
    }

    /** The keywords last set, or null when none were. */
    public List<String> getKeywords() {
        String keywords = getString("keywords", null);
        if (keywords == null) return null;
        // "" maps to an empty list rather than [""], and "a,b" gives ["a","b"]. The result is a
        // fresh ArrayList the caller may change.
        return keywords.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(keywords.split(",")));
    }

    public int getInterTimes() {
        return getInt("interTimes", 0);
    }

    public int getRewardTimes() {
        return getInt("rewardTimes", 0);
    }

    public String getInterPreEcpm() {
        return getString("interPreEcpm", "");
    }

    public void setInterPreEcpm(String value) {
        putString("interPreEcpm", value);
    }

    public String getRewardPreEcpm() {
        return getString("rewardPreEcpm", "");
    }

    public void setRewardPreEcpm(String value) {
        putString("rewardPreEcpm", value);
    }

    public String getPreValue() {
        return getString("preValue", "");
    }

    public void setPreValue(String value) {
        putString("preValue", value);
    }

    public String getReqId() {
        return getString("reqId", "");
    }

    public void setReqId(String value) {
        putString("reqId", value);
    }

    public String getReqCode() {
        return getString("reqCode", "");
    }

    public void setReqCode(String value) {
        putString("reqCode", value);
    }

    public boolean isInterFirstShow() {
        // An unset flag reads true, so a show counts as the first until this is set false.
        return getBoolean("interFirstShow", true);
    }

    public void setInterFirstShow(boolean value) {
        putBoolean("interFirstShow", value);
    }

    public boolean isRewardFirstShow() {
        return getBoolean("rewardFirstShow", true);
    }

    public void setRewardFirstShow(boolean value) {
        putBoolean("rewardFirstShow", value);
    }

    public String getIsFirstLoadInter() {
        // These first-load markers are strings, defaulting to "yes" when unset.
        return getString("isFirstLoadInter", "yes");
    }

    public void setIsFirstLoadInter(String value) {
        putString("isFirstLoadInter", value);
    }

    public String getIsFirstLoadReward() {
        return getString("isFirstLoadReward", "yes");
    }

    public void setIsFirstLoadReward(String value) {
        putString("isFirstLoadReward", value);
    }

    public String getBx2Inter() {
        return getString("bx2Inter", "");
    }

    public String getBx3Inter() {
        return getString("bx3Inter", "");
    }

    public String getBx4Inter() {
        return getString("bx4Inter", "");
    }

    public String getBx2Reward() {
        return getString("bx2Reward", "");
    }

    public String getBx3Reward() {
        return getString("bx3Reward", "");
    }

    public String getBx4Reward() {
        return getString("bx4Reward", "");
    }
}
