// Stand-in for Firebase Analytics: lets the project's code run here; not the SDK.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logs and keeps each event in {@link #events}, its parameters merged over the default event
 * parameters as they stand; nothing is sent.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    /** One logged event: its name and parameters. */
    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private Bundle defaultParameters = new Bundle();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle merged = new Bundle(defaultParameters);
        if (params != null) merged.putAll(params);
        Event event = new Event(name, merged);
        events.add(event);
        Log.i(TAG, "logEvent " + event);
    }

    public void setDefaultEventParameters(Bundle parameters) {
        defaultParameters = parameters == null ? new Bundle() : new Bundle(parameters);
        Log.i(TAG, "setDefaultEventParameters " + defaultParameters);
    }
}
