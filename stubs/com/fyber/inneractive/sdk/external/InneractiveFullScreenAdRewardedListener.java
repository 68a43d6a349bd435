// Stand-in for the Fyber Marketplace SDK: lets the project's code run here; not the SDK.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot adSpot);
}
