// Stand-in for the ThinkingData (ThinkingAnalytics) SDK: lets the project's code run here; not the SDK.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One instance per app id and server address. Each event and user call is logged and kept in
 * {@link #calls}, so tests and the launcher can read what arrived; nothing is sent. Events carry
 * the super properties, and a timed event its "#duration" in seconds. The distinct and device
 * ids are UUIDs kept in prefs.
 */
public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH }

    /** One call that reached an instance: its server, the method, the event name and the properties. */
    public static class Call {
        public final String serverUrl, method, name;
        public final JSONObject properties;

        Call(String serverUrl, String method, String name, JSONObject properties) {
            this.serverUrl = serverUrl;
            this.method = method;
            this.name = name;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return serverUrl + " " + method + " " + name + " " + properties;
        }
    }

    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    private final TDConfig config;
    private final SharedPreferences prefs;
    private JSONObject superProperties = new JSONObject();
    private final Map<String, Long> timedEvents = new HashMap<>();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        prefs = config.context.getSharedPreferences("thinkingdata_" + config.appId, Context.MODE_PRIVATE);
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        String key = config.appId + "@" + config.serverUrl;
        ThinkingAnalyticsSDK sdk = instances.get(key);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(key, sdk);
        }
        return sdk;
    }

    private void record(String method, String name, JSONObject properties) {
        Call call = new Call(config.serverUrl, method, name, properties == null ? new JSONObject() : properties);
        calls.add(call);
        Log.i(TAG, call.toString());
    }

    private String storedId(String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public String getDistinctId() {
        return storedId("distinct_id");
    }

    public String getDeviceId() {
        return storedId("device_id");
    }

    public void identify(String distinctId) {
        prefs.edit().putString("distinct_id", distinctId).apply();
        record("identify", distinctId, null);
    }

    public void login(String accountId) {
        prefs.edit().putString("account_id", accountId).apply();
        record("login", accountId, null);
    }

    public void logout() {
        prefs.edit().remove("account_id").apply();
        record("logout", null, null);
    }

    public void timeEvent(String eventName) {
        timedEvents.put(eventName, SystemClock.elapsedRealtime());
        record("timeEvent", eventName, null);
    }

    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject(superProperties.toString());
            if (properties != null) {
                for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    event.put(key, properties.get(key));
                }
            }
            Long start = timedEvents.remove(eventName);
            if (start != null) {
                event.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            }
            record("track", eventName, event);
        } catch (JSONException e) {
            Log.w(TAG, "track " + eventName + ": " + e);
        }
    }

    public void setSuperProperties(JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                superProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "setSuperProperties: " + e);
        }
        record("setSuperProperties", null, properties);
    }

    public void unsetSuperProperty(String key) {
        superProperties.remove(key);
        record("unsetSuperProperty", key, null);
    }

    public void clearSuperProperties() {
        superProperties = new JSONObject();
        record("clearSuperProperties", null, null);
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        // This only records the call; no install, start or end events are tracked automatically
        // afterwards, as they are in the SDK once auto-tracking is on.
        record("enableAutoTrack", String.valueOf(eventTypes), null);
    }

    public void user_set(JSONObject properties) {
        record("user_set", null, properties);
    }

    public void user_setOnce(JSONObject properties) {
        record("user_setOnce", null, properties);
    }

    public void user_add(JSONObject properties) {
        record("user_add", null, properties);
    }

    public void user_append(JSONObject properties) {
        record("user_append", null, properties);
    }

    public void user_uniqAppend(JSONObject properties) {
        record("user_uniqAppend", null, properties);
    }

    public void user_unset(String... keys) {
        for (String key : keys) {
            record("user_unset", key, null);
        }
    }

    public void user_delete() {
        record("user_delete", null, null);
    }

    public void flush() {
        // This only logs how many calls are kept, while the SDK's flush uploads its queued data to
        // the server.
        Log.i(TAG, "flush: " + calls.size() + " calls kept, nothing to send");
    }
}
