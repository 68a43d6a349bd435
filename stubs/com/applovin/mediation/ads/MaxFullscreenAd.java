// Stand-in for the AppLovin MAX SDK: lets the project's code run here; not the SDK.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/** What MaxInterstitialAd and MaxRewardedAd share: loads for a non-empty unit id; a show of the loaded ad runs displayed, revenue, hidden. */
abstract class MaxFullscreenAd<L extends MaxAdListener> {
    private final String adUnitId;
    private final MaxAdFormat format;
    L listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        MaxStandIn.post(() -> {
            if (!MaxStandIn.canFill(adUnitId)) {
                loadedAd = null;
                if (listener != null) listener.onAdLoadFailed(adUnitId, MaxStandIn.noFill());
                return;
            }
            loadedAd = MaxStandIn.ad(adUnitId, format, true);
            if (listener != null) listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        loadedAd = null;
        if (ad == null) {
            MaxStandIn.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(MaxStandIn.ad(adUnitId, format, false), MaxStandIn.notReady());
            });
            return;
        }
        MaxStandIn.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
                onDisplayed(ad);
            }
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
        postReward(ad);
        MaxStandIn.post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    /** Runs right after onAdDisplayed, with the listener set. */
    void onDisplayed(MaxAd ad) {
    }

    /** Posts what comes between the display and the hide. */
    void postReward(MaxAd ad) {
    }

    public void destroy() {
        loadedAd = null;
        listener = null;
        revenueListener = null;
    }
}
