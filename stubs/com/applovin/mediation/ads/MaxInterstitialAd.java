// Stand-in for the AppLovin MAX SDK: lets the project's code run here; not the SDK.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/** Loads for a non-empty unit id; a show of the loaded ad runs displayed, revenue, hidden. */
public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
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
            loadedAd = MaxStandIn.ad(adUnitId, MaxAdFormat.INTERSTITIAL, true);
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
                if (listener != null) listener.onAdDisplayFailed(MaxStandIn.ad(adUnitId, MaxAdFormat.INTERSTITIAL, false), MaxStandIn.notReady());
            });
            return;
        }
        MaxStandIn.post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
        MaxStandIn.post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        loadedAd = null;
        listener = null;
        revenueListener = null;
    }
}
