// Stand-in for the Vungle (Liftoff Monetize) SDK 6: lets the project's code run here; not the SDK.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
