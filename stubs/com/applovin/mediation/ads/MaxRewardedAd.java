// Stand-in for the AppLovin MAX SDK: lets the project's code run here; not the SDK.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/** One instance per unit id. A show of the loaded ad runs displayed, revenue, reward, hidden. */
public class MaxRewardedAd extends MaxFullscreenAd<MaxRewardedAdListener> {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    @Override
    void onDisplayed(MaxAd ad) {
        listener.onRewardedVideoStarted(ad);
    }

    @Override
    void postReward(MaxAd ad) {
        MaxStandIn.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, MaxStandIn.REWARD);
            }
        });
    }

    /** Frees the instance; a later getInstance for the unit makes a new one. */
    @Override
    public void destroy() {
        synchronized (MaxRewardedAd.class) {
            INSTANCES.remove(getAdUnitId());
        }
        super.destroy();
    }
}
