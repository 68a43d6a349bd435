// Stand-in for the Google Mobile Ads SDK: lets the project's code run here; not the SDK.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** A load with a unit id fills; showing it once runs shown, impression, paid event, reward, then dismissed. */
public abstract class RewardedAd extends FullScreenAdStandIn {
    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        postLoad(adUnitId, error -> loadCallback.onAdFailedToLoad(error), () -> loadCallback.onAdLoaded(new RewardedAd(adUnitId) {
        }));
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        play(activity, rewardListener);
    }
}
