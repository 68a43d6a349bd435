// Stand-in for the measurement SDK (com.vendor.ads.measure.sdk): lets the project's code run here; not the SDK.
package com.vendor.ads.measure.sdk.channel;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Publishes a channel's state; logs and keeps each publication ("state" or "update", content, time). */
public class StatePublisher {
    public final List<String> published = new ArrayList<>();

    public void publishState(String state, long time) {
        publish("state", state, time);
    }

    public void publishStateUpdate(String state, long time) {
        publish("update", state, time);
    }

    private synchronized void publish(String kind, String state, long time) {
        String entry = kind + " " + state + " @" + time;
        Log.i("ReportChannel", entry);
        published.add(entry);
    }
}
