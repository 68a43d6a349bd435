// Stand-in for the InMobi SDK: lets the project's code run here; not the SDK.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

/** Interstitial or rewarded: load() fills a positive placement id; show() plays the ad once. */
public class InMobiInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * The bid response is ignored here, while the real SDK loads the ad it describes.
     */
    public void load(byte[] bidResponse) {
        handler.post(() -> {
            ready = placementId > 0;
            if (ready) {
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            } else {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill"));
            }
        });
    }

    public void show() {
        handler.post(() -> {
            if (!ready) {
                listener.onAdDisplayFailed(this);
                return;
            }
            ready = false;
            listener.onAdDisplayed(this, new AdMetaInfo());
            listener.onAdImpression(this);
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
