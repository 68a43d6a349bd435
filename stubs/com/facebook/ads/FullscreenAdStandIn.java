// Stand-in for the Meta Audience Network SDK: lets the project's code run here; not the SDK.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** What InterstitialAd and RewardedVideoAd share: loadAd fills a non-empty placement id; show() plays the ad once. */
abstract class FullscreenAdStandIn<L extends AdListener> implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private L listener;
    private boolean loaded;

    FullscreenAdStandIn(String placementId) {
        this.placementId = placementId;
    }

    void load(L adListener) {
        listener = adListener;
        handler.post(() -> {
            loaded = !TextUtils.isEmpty(placementId);
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        handler.post(() -> {
            if (!loaded) {
                listener.onError(this, AdError.NOT_LOADED);
                return;
            }
            loaded = false;
            play(listener);
        });
        return true;
    }

    /** The callbacks of one show of a loaded ad. */
    abstract void play(L listener);

    public void destroy() {
        loaded = false;
    }
}
