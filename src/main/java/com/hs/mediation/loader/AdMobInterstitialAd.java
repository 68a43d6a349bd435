/*
 * Loads an AdMob interstitial for one spot and shows it at most once. doStartLoadAd runs startLoad
 * as a UI callback task. On success, the load callback keeps the InterstitialAd in mInterstitialAd
 * and reports success with a full-screen wrapper; on failure, it clears the field and reports a
 * converted error. show attaches a full-screen callback that turns show failures, displays,
 * dismissals and clicks into ad actions, then shows the ad over the top running activity and sets
 * hasShown. Readiness requires both a loaded ad and no earlier show.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;

import java.util.HashMap;
import java.util.Map;

public class AdMobInterstitialAd extends BaseAdMobAd implements IFullScreenAd {
    private static final String TAG = "AdMob.InterstitialAd";

    /**
     * Holds the loaded ad between a successful load and the show. It is null before loading and
     * after a failed load.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set after the first show, and nothing shown here resets it, so each instance displays its ad
     * once.
     */
    private boolean hasShown;

    public AdMobInterstitialAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });
    }

    private void startLoad() {
        SLog.d(TAG, "AdMob.InterstitialAd#startLoad spotId:" + getSpotId());
        InterstitialAd.load(getContext(), mSpotId, getAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                SLog.i(TAG, "AdMob.InterstitialAd#onAdLoaded spotId:" + mSpotId
                        + ", duration:" + getLoadDuration());
                // Stored before success is reported, so a listener that calls show from onAdLoaded
                // already sees a ready ad.
                mInterstitialAd = interstitialAd;
                AdMobInterstitialAd.this.onAdLoaded(new FullScreenAdWrapper(getAdInfo(), AdMobInterstitialAd.this));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                SLog.i(TAG, "AdMob.InterstitialAd#onAdFailedToLoad spotId:" + mSpotId
                        + ", duration:" + getLoadDuration() + ", error:" + loadAdError.getMessage());
                mInterstitialAd = null;
                onAdLoadError(parseToHsError(loadAdError));
            }
        });
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public boolean isAdReady() {
        // Example: a loaded ad that has not been shown gives true, while an ad that was shown, or
        // never loaded, gives false.
        return this.mInterstitialAd != null && !hasShown;
    }

    @Override
    public void show() {
        if (isAdReady()) {
            // The callback is set before show so that events from this display reach it.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    SLog.d(TAG, "AdMob.InterstitialAd#onAdFailedToShowFullScreenContent spotId:" +
                            mSpotId + ", errorMessage:" + adError.getMessage());
                    // The SDK error message is wrapped in the mediation AdError with code 6001 and
                    // passed under the key adError. If building that payload throws, the action is
                    // still sent without extra data.
                    try {
                        Map<String, Object> map = new HashMap<>();
                        map.put("adError", new com.hs.ads.AdError(6001, adError.getMessage()));
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, map);
                    } catch (Throwable tr) {
                        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    SLog.d(TAG, "AdMob.InterstitialAd#onAdShowed spotId:" + mSpotId);
                    // Impression and revenue are reported when the ad is shown full screen. The
                    // SDK's own onAdImpression below only logs.
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                    notifyAdRevenue(getAdInfo());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    SLog.d(TAG, "AdMob.InterstitialAd#onAdDismiss spotId:" + mSpotId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    SLog.d(TAG, "AdMob.InterstitialAd#onAdImpression spotId:" + mSpotId);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    SLog.d(TAG, "AdMob.InterstitialAd#onAdClicked spotId:" + mSpotId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                }
            });
            // The ad is shown over the activity that CommonActivityLifecycle reports as the
            // running top one.
            mInterstitialAd.show(CommonActivityLifecycle.getInstance().getRunningTopActivity());
            // Marked as shown right after the show request, so even a show that later fails cannot
            // be repeated through this instance.
            hasShown = true;
        } else {
            // When the ad is not ready, the call only logs a warning and sends no ad action.
            Log.w(TAG, "The interstitial ad wasn't ready yet.");
        }
    }
}
