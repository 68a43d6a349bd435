// Stand-in for the ironSource SDK: lets the project's code run here; not the SDK.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/** What the SDK tells of a loaded or shown ad. */
public class AdInfo {
    private final String adUnit;
    private final String adNetwork;
    private final String instanceName;
    private final Double revenue;

    public AdInfo(String adUnit, String adNetwork, String instanceName, Double revenue) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.instanceName = instanceName;
        this.revenue = revenue;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceName() {
        return instanceName;
    }

    /** Revenue of the impression in USD. */
    public Double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "AdInfo{adUnit=" + adUnit + ", adNetwork=" + adNetwork + ", instanceName=" + instanceName
                + ", revenue=" + revenue + "}";
    }
}
