// Stand-in for the AppLovin MAX SDK: lets the project's code run here; not the SDK.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/** One instance per unit id. A show of the loaded ad runs displayed, revenue, reward, hidden. */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
            loadedAd = MaxStandIn.ad(adUnitId, MaxAdFormat.REWARDED, true);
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
                if (listener != null) listener.onAdDisplayFailed(MaxStandIn.ad(adUnitId, MaxAdFormat.REWARDED, false), MaxStandIn.notReady());
            });
            return;
        }
        MaxStandIn.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
                listener.onRewardedVideoStarted(ad);
            }
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
        MaxStandIn.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, MaxStandIn.REWARD);
            }
        });
        MaxStandIn.post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    /** Frees the instance; a later getInstance for the unit makes a new one. */
    public void destroy() {
        synchronized (MaxRewardedAd.class) {
            INSTANCES.remove(adUnitId);
        }
        loadedAd = null;
        listener = null;
        revenueListener = null;
    }
}
