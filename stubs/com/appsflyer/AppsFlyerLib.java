// Stand-in for the AppsFlyer SDK: lets the project's code run here; not the SDK.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Logs and keeps each event in {@link #events} (name and values); nothing is sent. The AppsFlyer
 * id is a UUID kept in prefs. start reports a conversion, an organic install, to the listener
 * given to init, posted to the main looper.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** One logged event: its name and values. */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private Map<String, Object> additionalData = new HashMap<>();
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setAdditionalData(Map<String, Object> data) {
        additionalData = new HashMap<>(data);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        SharedPreferences prefs = prefs(context);
        // The local flag is cleared here, so is_first_launch is true only on the first start after
        // install. AppsFlyer gets conversion data from its servers and can also report non-organic
        // installs.
        boolean firstLaunch = prefs.getBoolean("first_launch", true);
        prefs.edit().putBoolean("first_launch", false).apply();
        Log.i(TAG, "start " + devKey + " " + additionalData + (debugLog ? " (debug log)" : ""));
        AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) return;
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Organic");
        conversion.put("is_first_launch", firstLaunch);
        new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(conversion));
    }

    /**
     * Empty: the listener is dropped and never called, unlike AppsFlyer, which reports validation
     * results to it.
     */
    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
    }

    public String getSdkVersion() {
        return "6.5.1";
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Event event = new Event(eventName, eventValues);
        events.add(event);
        Log.i(TAG, "logEvent " + event);
    }
}
