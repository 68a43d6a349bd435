// Stand-in for the Fyber Marketplace SDK: lets the project's code run here; not the SDK.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    private final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    String getSpotId() {
        return spotId;
    }
}
