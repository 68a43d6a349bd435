// Stand-in for the ironSource SDK: lets the project's code run here; not the SDK.
package com.ironsource.mediationsdk.impressionData;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

/** One paid impression. */
public class ImpressionData {
    private final AdInfo adInfo;
    private final String auctionId;
    private final String country;
    private final Double lifetimeRevenue;

    public ImpressionData(AdInfo adInfo, String auctionId, String country, Double lifetimeRevenue) {
        this.adInfo = adInfo;
        this.auctionId = auctionId;
        this.country = country;
        this.lifetimeRevenue = lifetimeRevenue;
    }

    public Double getRevenue() {
        return adInfo.getRevenue();
    }

    public Double getLifetimeRevenue() {
        return lifetimeRevenue;
    }

    public String getAdUnit() {
        return adInfo.getAdUnit();
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getCountry() {
        return country;
    }

    public String getAdNetwork() {
        return adInfo.getAdNetwork();
    }

    /**
     * Always "0" in this stub; the real SDK gives the id of the instance that served the ad.
     */
    public String getInstanceId() {
        return "0";
    }

    public String getInstanceName() {
        return adInfo.getInstanceName();
    }

    @Override
    public String toString() {
        return "ImpressionData{" + adInfo + ", auctionId=" + auctionId + ", country=" + country
                + ", lifetimeRevenue=" + lifetimeRevenue + "}";
    }
}
