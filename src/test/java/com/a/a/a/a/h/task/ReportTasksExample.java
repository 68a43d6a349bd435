package com.a.a.a.a.h.task;

import com.vendor.ads.measure.sdk.channel.ReportChannel;
import com.vendor.ads.measure.sdk.manager.ReportManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/**
 * Example (not a test): does the caller's part for the report tasks. Two measurement channels,
 * "omid" named in platforms and "other" not; a SimpleReportTask runs, then a GuardedReportTask
 * twice with the same payload; prints what each channel received.
 * Run: mvn -B -q test -Dtest=ReportTasksExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportTasksExample {

    @Test
    public void run() throws Exception {
        ReportChannel named = new ReportChannel("omid"), other = new ReportChannel("other");
        ReportManager.getInstance().addChannel(named);
        ReportManager.getInstance().addChannel(other);
        HashSet<String> platforms = new HashSet<>(Set.of("omid"));
        ReportRequest.ReportParams params = new ReportRequest.ReportParams();
        JSONObject payload = new JSONObject("{\"state\":\"foreground\",\"volume\":1}");
        ReportTasksTest.run(new SimpleReportTask(params, platforms, payload, 1));
        ReportTasksTest.run(new GuardedReportTask(params, platforms, payload, 2));
        ReportTasksTest.run(new GuardedReportTask(params, platforms, payload, 3));
        for (ReportChannel channel : ReportManager.getInstance().getChannels()) {
            System.out.println("channel " + channel.getId() + " received " + channel.getStatePublisher().published);
        }
    }
}
