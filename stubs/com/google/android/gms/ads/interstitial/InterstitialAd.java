// Stand-in for the Google Mobile Ads SDK: lets the project's code run here; not the SDK.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;

/** A load with a unit id fills; showing it once runs shown, impression, paid event, reward, then dismissed. */
public abstract class InterstitialAd extends FullScreenAdStandIn {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        postLoad(adUnitId, error -> loadCallback.onAdFailedToLoad(error), () -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId) {
        }));
    }

    public void show(Activity activity) {
        play(activity, null);
    }
}
