// Stand-in for the Chartboost SDK: lets the project's code run here; not the SDK.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.DismissEvent;

public interface InterstitialCallback extends BannerCallback {
    void onAdDismiss(DismissEvent event);
}
