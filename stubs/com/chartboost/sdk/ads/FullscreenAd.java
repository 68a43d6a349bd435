// Stand-in for the Chartboost SDK: lets the project's code run here; not the SDK.
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

/** Interstitial and rewarded: cache() fills for a non-empty location; show() plays it once. */
abstract class FullscreenAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String location;
    private final InterstitialCallback callback;
    private boolean cached;

    FullscreenAd(String location, InterstitialCallback callback) {
        this.location = location;
        this.callback = callback;
    }

    @Override
    public String getLocation() {
        return location;
    }

    public void cache() {
        handler.post(() -> {
            cached = !TextUtils.isEmpty(location);
            callback.onAdLoaded(new CacheEvent(this), cached ? null : new CacheError(CacheError.Code.NO_AD_FOUND));
        });
    }

    public boolean isCached() {
        return cached;
    }

    public void show() {
        handler.post(() -> {
            ShowEvent event = new ShowEvent(this);
            if (!cached) {
                callback.onAdShown(event, new ShowError(ShowError.Code.NO_CACHED_AD));
                return;
            }
            cached = false;
            callback.onAdRequestedToShow(event);
            callback.onAdShown(event, null);
            callback.onImpressionRecorded(new ImpressionEvent(this));
            // The reward and the dismissal follow at once in this stub, whereas the SDK waits for
            // the ad to play and for the user to close it.
            onCompleted();
            callback.onAdDismiss(new DismissEvent(this));
        });
    }

    void onCompleted() {
    }
}
