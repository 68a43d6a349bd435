// Stand-in for the Vungle (Liftoff Monetize) SDK 6: lets the project's code run here; not the SDK.
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;

import com.vungle.warren.error.VungleException;

/** A loaded banner's view: renderAd() plays it (start, viewed); finishAd() ends it. */
public class VungleBanner extends FrameLayout {
    private final String placementId;
    private final String key;
    private final PlayAdCallback callback;
    private boolean playing;

    VungleBanner(Context context, String placementId, String key, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.key = key;
        this.callback = callback;
    }

    public void disableLifeCycleManagement(boolean disable) {
    }

    public void renderAd() {
        Vungle.post(() -> {
            if (!Banners.take(key)) {
                callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY));
                return;
            }
            playing = true;
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        });
    }

    public void finishAd() {
        Vungle.post(() -> {
            if (playing) {
                playing = false;
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }

    public void destroyAd() {
        Banners.take(key);
        finishAd();
    }
}
