// Stand-in for the AppLovin MAX SDK: lets the project's code run here; not the SDK.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

/** A banner or MREC view: a load reports the ad loaded, then its paid impression. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    /**
     * Kept but never read here, unlike MAX, which applies extra parameters to its ad requests.
     */
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    /**
     * Only stored: this stub never reloads the ad, unlike MAX, whose banners refresh on a timer
     * while auto-refresh is on.
     */
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void loadAd() {
        MaxStandIn.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (!MaxStandIn.canFill(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, MaxStandIn.noFill());
                return;
            }
            // No creative is added to this view. The ad exists only as a callback object, while
            // MAX renders it inside the view.
            MaxAd ad = MaxStandIn.ad(adUnitId, format, true);
            listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
    }
}
