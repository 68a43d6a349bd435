// Stand-in for the measurement SDK (com.vendor.ads.measure.sdk): lets the project's code run here; not the SDK.
package com.vendor.ads.measure.sdk.channel;

/** One measurement channel, named by its id. */
public class ReportChannel {
    private final String id;
    private final StatePublisher statePublisher = new StatePublisher();

    public ReportChannel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public StatePublisher getStatePublisher() {
        return statePublisher;
    }
}
