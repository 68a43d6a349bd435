// Stand-in for the Chartboost SDK: lets the project's code run here; not the SDK.
package com.chartboost.sdk.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

/** A banner view: cache() fills for a non-empty location; show() displays the cached banner. */
public class Banner extends FrameLayout implements Ad {
    public enum BannerSize {STANDARD}

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String location;
    private final BannerCallback callback;
    private boolean cached;

    /**
     * The size and mediation arguments are ignored in this stub, while the SDK sizes the banner by
     * its BannerSize.
     */
    public Banner(Context context, String location, BannerSize size, BannerCallback callback, Mediation mediation) {
        super(context);
        this.location = location;
        this.callback = callback;
    }

    @Override
    public String getLocation() {
        return location;
    }

    public void cache() {
        handler.post(() -> {
            // Fill here rests only on a non-empty location, with no check that a session was
            // started, where the SDK reports SESSION_NOT_STARTED.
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
            callback.onAdRequestedToShow(event);
            callback.onAdShown(event, null);
            callback.onImpressionRecorded(new ImpressionEvent(this));
        });
    }

    public void detach() {
        cached = false;
    }
}
