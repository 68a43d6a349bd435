// Stand-in for the Fyber Marketplace SDK: lets the project's code run here; not the SDK.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    InneractiveAdSpotManager.Spot spot;
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void addContentController(InneractiveFullscreenVideoContentController contentController) {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        eventsListener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    /** Plays the spot's ad once: impression, reward (when a rewarded listener is set), dismissed. */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (spot == null || !spot.ready) {
                eventsListener.onAdEnteredErrorState(spot, new AdDisplayError("no ad ready to show"));
                return;
            }
            spot.ready = false;
            eventsListener.onAdImpression(spot);
            if (rewardedListener != null) {
                rewardedListener.onAdRewarded(spot);
            }
            eventsListener.onAdDismissed(spot);
        });
    }
}
