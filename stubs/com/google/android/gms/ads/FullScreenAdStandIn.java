// Stand-in for the Google Mobile Ads SDK: lets the project's code run here; not the SDK.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.Consumer;

/** What InterstitialAd, RewardedAd and RewardedInterstitialAd share: the load, the callbacks and one show. */
public abstract class FullScreenAdStandIn {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAdStandIn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Posts a load: an empty unit id fails with an invalid request, any other runs onLoaded. */
    protected static void postLoad(String adUnitId, Consumer<LoadAdError> onFailed, Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                onFailed.accept(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: empty ad unit id", "com.google.android.gms.ads"));
            } else {
                onLoaded.run();
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Shows the ad once; rewardListener (null for an interstitial) gets the reward before the dismiss. */
    protected void play(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final boolean canShow = !shown && activity != null;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (!canShow) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0,
                        activity == null ? "No activity to show the ad in" : "The ad has already been shown", "com.google.android.gms.ads"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(AdValue.IMPRESSION);
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
            });
            callback.onAdDismissedFullScreenContent();
        });
    }
}
