// Stand-in for the Vungle (Liftoff Monetize) SDK 6: lets the project's code run here; not the SDK.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onAdClick(String placementId);

    void onAdRewarded(String placementId);

    void onAdLeftApplication(String placementId);

    void creativeId(String creativeId);

    void onError(String placementId, VungleException exception);

    void onAdViewed(String placementId);
}
