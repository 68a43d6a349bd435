// Stand-in for the measurement SDK (com.vendor.ads.measure.sdk): lets the project's code run here; not the SDK.
package com.vendor.ads.measure.sdk.manager;

import com.vendor.ads.measure.sdk.channel.ReportChannel;

import java.util.ArrayList;
import java.util.List;

/** The channels open for measurement. */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    private final List<ReportChannel> channels = new ArrayList<>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addChannel(ReportChannel channel) {
        channels.add(channel);
    }

    public synchronized Iterable<ReportChannel> getChannels() {
        return new ArrayList<>(channels);
    }
}
