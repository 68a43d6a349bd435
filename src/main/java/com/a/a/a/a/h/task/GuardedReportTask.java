/*
 * Turns a JSON payload into a string and publishes it as a state update to each channel whose id
 * is in the platforms set, but suppresses a payload equal to the last one the limiter saw.
 * doInBackground builds the string through buildPayload, and onPostExecute hands it to
 * deliverResult. deliverResult dispatches only non-empty results, then always calls the base
 * deliverResult, even with null.
 */
package com.a.a.a.a.h.task;

import android.text.TextUtils;

import com.vendor.ads.measure.sdk.channel.ReportChannel;
import com.vendor.ads.measure.sdk.manager.ReportManager;
import com.vendor.ads.measure.sdk.util.ReportUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class GuardedReportTask extends BaseReportTask {


    public GuardedReportTask(ReportRequest.ReportParams reportParams, HashSet<String> platforms, JSONObject payload, long time) {
        super(reportParams, platforms, payload, time);
    }

    private void dispatchToChannels(String content) {
        ReportManager manager = ReportManager.getInstance();
        if (manager != null) {
            for (ReportChannel channel : manager.getChannels()) {
                if (this.platforms.contains(channel.getId())) {
                    channel.getStatePublisher().publishStateUpdate(content, this.time);
                }
            }
        }
    }

    protected String buildPayload(Object... args) {
        // Nothing to send if the payload matches the previous one
        if (ReportUtils.isEqual(this.payload, this.limiter.getLastPayload())) {
            return null;
        }
        // Records this payload as the last one before it is returned, so an equal payload in a
        // later task yields null.
        this.limiter.setLastPayload(this.payload);
        return this.payload.toString();
    }

    @Override
    protected void deliverResult(String payload) {
        // TextUtils.isEmpty is true for both null and "", so a suppressed payload reaches only the
        // base class.
        if (!TextUtils.isEmpty(payload)) {
            dispatchToChannels(payload);
        }
        super.deliverResult(payload);
    }

    @Override
    protected String doInBackground(Object[] args) {
        return buildPayload(args);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }
}
