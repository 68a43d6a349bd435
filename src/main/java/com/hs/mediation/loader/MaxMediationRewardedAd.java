/*
 * Wraps an AppLovin MAX rewarded ad for one spot id and connects it to the shared ad pipeline.
 * doStartLoadAd gets the MAX instance for the spot, binds it to the activity that is on top at
 * that moment, attaches a listener and a revenue listener, and then starts the load. The listener
 * turns MAX callbacks into load success or failure, which go through the base class, and into ad
 * actions. A granted reward counts as completion, and the other actions are impression, close,
 * click and display error. On load, the MAX revenue scaled by 1000 becomes the bid on the shared
 * AdInfo before the ad is handed over. show() only does anything while MAX reports the ad ready.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.hs.ads.AdError;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdInfo;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;
import com.hs.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class MaxMediationRewardedAd extends BaseMaxAd implements IFullScreenAd {
    private static final String TAG = "Max.Rewarded";

    /**
     * Assigned on each doStartLoadAd and null before the first load; isAdReady relies on that null
     * to reject early show calls.
     */
    private MaxRewardedAd rewardedAd;

    protected MaxMediationRewardedAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "Max.Rewarded#startLoad spotId:" + mSpotId);
        SLog.d(TAG, "#startLoad reward spotId: activity = " + CommonActivityLifecycle.getInstance().getRunningTopActivity());
        // The instance is looked up per spot id and tied to whichever activity is currently on
        // top, so the activity at load time is the one MAX receives.
        rewardedAd = MaxRewardedAd.getInstance(mSpotId, CommonActivityLifecycle.getInstance().getRunningTopActivity());
        // Both listeners are attached before loadAd so that no load or revenue callback arrives
        // without a receiver.
        rewardedAd.setListener(getMaxAdListener());
        rewardedAd.setRevenueListener(getAdRevenueListener());
        rewardedAd.loadAd();
    }

    private MaxRewardedAdListener getMaxAdListener() {
        return new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                SLog.d(TAG, "Max.Rewarded#onUserRewarded spotId:" + mSpotId);
                // Completion is reported when MAX grants the reward, not when the video ends;
                // onRewardedVideoCompleted only logs.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                SLog.i(TAG, "Max.Rewarded#onRewardedVideoStarted spotId:" + mSpotId);

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                SLog.i(TAG, "Max.Rewarded#onRewardedVideoCompleted spotId:" + mSpotId);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                SLog.i(TAG, "Max.Rewarded#onAdLoaded spotId:" + mSpotId + ", duration:" + getLoadDuration());
                dealOnAdLoaded(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                SLog.d(TAG, "Max.Rewarded#adDisplayed spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                SLog.d(TAG, "Max.Rewarded#adHidden spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                SLog.d(TAG, "Max.Rewarded#adClicked spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // The numeric MAX error code is mapped through parseToHsError, and the message
                // text only goes to the log.
                onAdLoadError(parseToHsError(error.getCode()));
                SLog.i(TAG, "Max.Rewarded#onAdLoadFailed spotId:" + mSpotId + ", duration:" + getLoadDuration()
                        + ", errorMsg:" + error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                SLog.d(TAG, "Max.Rewarded#onAdDisplayFailed spotId:" + mSpotId);
                Map<String, Object> param = new HashMap<>();
                // A display failure becomes an impression error whose param map carries an AdError
                // with code 6001 and the MAX message under the key "adError".
                param.put("adError", new AdError(6001, error.getMessage()));
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, param);
            }
        };
    }

    /**
     * On each paid impression, the shared AdInfo is filled from the MaxAd by
     * appendAdInfoWithResult and then reported as revenue. The log prints an empty string when no
     * mediation result data was set.
     */
    protected MaxAdRevenueListener getAdRevenueListener() {
        return maxAd -> {
            AdInfo adInfo = getAdInfo();
            appendAdInfoWithResult(maxAd, adInfo);
            Logger.d(TAG, "Max.Rewarded#onAdRevenuePaid adInfo="
                    + (adInfo.getMediationResultData() != null ? adInfo.getMediationResultData().toString() : ""));
            notifyAdRevenue(adInfo);
        };
    }

    private void dealOnAdLoaded(MaxAd maxAd) {
        AdInfo adInfo = getAdInfo();
        // Only positive revenue overwrites the bid, scaled by 1000. For example, a revenue of
        // 0.0025 gives a bid of 2.5, while a revenue of 0 leaves whatever bid AdInfo already held.
        if (maxAd.getRevenue() > 0) {
            adInfo.setBid(maxAd.getRevenue() * 1000);
        }
        onAdLoaded(new FullScreenAdWrapper(adInfo, this));
    }

    @Override
    public void show() {
        // When there is no instance yet or MAX says it is not ready, only a warning is logged and
        // no ad action is notified.
        if (isAdReady()) {
            rewardedAd.showAd();
        } else {
            Log.w(TAG, "The reward ad wasn't ready yet.");
        }
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }

    @Override
    public boolean isAdReady() {
        // Readiness is left entirely to MAX here; no local shown flag is kept.
        return rewardedAd != null && rewardedAd.isReady();
    }

}
