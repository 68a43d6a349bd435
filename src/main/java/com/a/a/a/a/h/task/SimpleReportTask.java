/*
 * Publishes the full JSON payload, with no duplicate check, to every channel whose id is in the
 * platforms set, using publishState rather than the update call. buildPayload only stringifies the
 * payload, doInBackground returns that string, and onPostExecute hands it to deliverResult, which
 * dispatches first and then calls the base implementation.
 */
package com.a.a.a.a.h.task;

import com.vendor.ads.measure.sdk.channel.ReportChannel;
import com.vendor.ads.measure.sdk.manager.ReportManager;

import java.util.HashSet;

import org.json.JSONObject;

public class SimpleReportTask extends BaseReportTask {

    public SimpleReportTask(ReportRequest.ReportParams reportParams, HashSet<String> platforms, JSONObject payload, long time) {
        super(reportParams, platforms, payload, time);
    }

    private void dispatchToChannels(String content) {
        ReportManager manager = ReportManager.getInstance();
        // With no ReportManager instance nothing is dispatched, but the base deliverResult still
        // runs.
        if (manager != null) {
            for (ReportChannel channel : manager.getChannels()) {
                if (this.platforms.contains(channel.getId())) {
                    channel.getStatePublisher().publishState(content, this.time);
                }
            }
        }
    }

    protected String buildPayload(Object... args) {
        return this.payload.toString();
    }

    @Override
    protected void deliverResult(String payload) {
        dispatchToChannels(payload);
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
