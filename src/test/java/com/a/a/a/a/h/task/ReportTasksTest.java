/*
 * Checks SimpleReportTask and GuardedReportTask by adding ReportChannels to the ReportManager
 * singleton and comparing what each channel's state publisher recorded. Each task goes through
 * run, and the asserted strings take the form "<kind> <json> @<id>".
 */
package com.a.a.a.a.h.task;

import static org.junit.Assert.assertEquals;

import com.vendor.ads.measure.sdk.channel.ReportChannel;
import com.vendor.ads.measure.sdk.manager.ReportManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportTasksTest {

    /**
     * get blocks until the background work ends, and idleMainLooper then runs whatever is queued
     * on the main looper, so the lists are complete before the asserts read them.
     */
    static void run(BaseReportTask task) throws Exception {
        task.execute();
        task.get();
        ShadowLooper.idleMainLooper();
    }

    private static ReportChannel channel(String id) {
        ReportChannel channel = new ReportChannel(id);
        ReportManager.getInstance().addChannel(channel);
        return channel;
    }

    @Test
    public void simpleTaskPublishesStateToNamedChannels() throws Exception {
        ReportChannel named = channel("s-named"), other = channel("s-other");
        run(new SimpleReportTask(new ReportRequest.ReportParams(), new HashSet<>(Set.of("s-named")),
                new JSONObject("{\"v\":1}"), 7L));
        assertEquals(List.of("state {\"v\":1} @7"), named.getStatePublisher().published);
        assertEquals(List.of(), other.getStatePublisher().published);
    }

    @Test
    public void guardedTaskPublishesUpdatesAndSkipsARepeatedPayload() throws Exception {
        ReportChannel named = channel("g-named");
        ReportRequest.ReportParams params = new ReportRequest.ReportParams();
        HashSet<String> platforms = new HashSet<>(Set.of("g-named"));
        run(new GuardedReportTask(params, platforms, new JSONObject("{\"a\":1,\"b\":[2]}"), 1L));
        // Same keys and values in another order count as a repeat and publish nothing; the third
        // task changes a to 2 and is published with id 3.
        run(new GuardedReportTask(params, platforms, new JSONObject("{\"b\":[2],\"a\":1}"), 2L));
        run(new GuardedReportTask(params, platforms, new JSONObject("{\"a\":2,\"b\":[2]}"), 3L));
        assertEquals(List.of("update {\"a\":1,\"b\":[2]} @1", "update {\"a\":2,\"b\":[2]} @3"),
                named.getStatePublisher().published);
    }
}
