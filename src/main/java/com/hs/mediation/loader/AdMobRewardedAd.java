/*
 * Loads an AdMob rewarded ad for one spot, shows it at most once, and reports the earned reward as
 * a completion. startLoad runs as a UI callback task; it keeps the RewardedAd in mRewardedAd on
 * success and clears it on failure before notifying the mediation layer. show registers a
 * full-screen callback that maps display, failure, dismissal and click events to ad actions. It
 * then shows the ad over the top running activity with a reward listener and sets hasShown.
 * isAdReady is true only between a successful load and the first show.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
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

public class AdMobRewardedAd extends BaseAdMobAd implements IFullScreenAd {
    private static final String TAG = "AdMob.RewardedAd";

    /**
     * Holds the loaded ad from a successful load until the show. It is null before loading and
     * after a failed load.
     */
    private RewardedAd mRewardedAd;
    /**
     * Becomes true once show is called, and nothing here clears it, so the same instance never
     * shows its ad twice.
     */
    private boolean hasShown;

    public AdMobRewardedAd(Context context, String spotId) {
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
        SLog.d(TAG, "AdMob.RewardedAd#startLoad spotId:" + mSpotId);
        RewardedAd.load(getContext(),mSpotId, getAdRequest(), new RewardedAdLoadCallback(){
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                SLog.i(TAG, "AdMob.RewardedAd#onAdLoaded spotId:" + mSpotId
                        + ", duration:" + getLoadDuration());
                // Stored before success is reported, so a listener that shows the ad straight from
                // onAdLoaded finds it ready.
                mRewardedAd = rewardedAd;
                AdMobRewardedAd.this.onAdLoaded(new FullScreenAdWrapper(getAdInfo(), AdMobRewardedAd.this));
            }

            @Override
            public void onAdFailedToLoad(final LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                SLog.i(TAG, "AdMob.RewardedAd#onAdFailedToLoad spotId:" + mSpotId
                        + ", duration:" + getLoadDuration() + ", error:" + loadAdError.getMessage());
                mRewardedAd = null;
                onAdLoadError(parseToHsError(loadAdError));
            }
        });
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }

    @Override
    public boolean isAdReady() {
        // Example: after a successful load and before show, this is true; after show, or after a
        // failed load, it is false.
        return !hasShown && this.mRewardedAd != null;
    }

    @Override
    public void show() {
        if (isAdReady()) {
            // Registered before show so that the callbacks of this display are delivered to it.
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    SLog.d(TAG, "AdMob.RewardedAd#onAdFailedToShowFullScreenContent spotId:" +
                            mSpotId + ", errorMessage:" + adError.getMessage());
                    // Show failures carry the SDK message inside a mediation AdError with code
                    // 6001 under the key adError. If creating it throws, the impression error is
                    // sent without the map.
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
                    SLog.d(TAG, "AdMob.RewardedAd#onAdShowed spotId:" + mSpotId);
                    // The impression and its revenue are tied to the full-screen display event,
                    // not to the SDK's onAdImpression, which only logs here.
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                    notifyAdRevenue(getAdInfo());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    SLog.d(TAG, "AdMob.RewardedAd#onAdDismiss spotId:" + mSpotId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    SLog.d(TAG, "AdMob.RewardedAd#onAdImpression spotId:" + mSpotId);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    SLog.d(TAG, "AdMob.RewardedAd#onAdClicked spotId:" + mSpotId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                }
            });

            // The reward listener is the only source of AD_ACTION_COMPLETE. A user who closes the
            // ad before earning the reward gets a close action but no completion.
            mRewardedAd.show(CommonActivityLifecycle.getInstance().getRunningTopActivity(), rewardItem -> {
                SLog.d(TAG, "#onUserEarnedReward spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
            });
            // Set right after the show request, so a display that later reports a failure still
            // leaves this instance not ready.
            hasShown = true;
        } else {
            // When the ad is not ready, show only logs a warning, and listeners receive nothing.
            Log.w(TAG, "The rewarded ad wasn't ready yet.");
        }
    }
}
