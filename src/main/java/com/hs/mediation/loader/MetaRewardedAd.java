/*
 * Loads and shows a single-use Meta Audience Network rewarded video for one placement. Each load
 * destroys any earlier video object, reads the bid token, creates a new object, clears the shown
 * flag and starts a load with that bid. The listener reports completion when the video plays to
 * the end, a close action, clicks, and an impression with revenue at Meta's impression-logging
 * callback. Errors become load failures. Unlike the interstitial, closing does not destroy the
 * object; it stays until the next load or destroy, and hasShown still blocks a second show.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;

public class MetaRewardedAd extends BaseMetaAd implements IFullScreenAd {
    private static final String TAG = "Meta.RewardedAd";


    /**
     * Replaced on each load and kept after the video is closed.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set when show() runs and reset at each load; while it is true, isAdReady returns false.
     */
    private boolean hasShown;
    private String mBidToken;

    public MetaRewardedAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "Meta.RewardedAd#startLoad spotId:" + mSpotId);
        // The previous video object is destroyed first, so only one is live per instance.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        mBidToken = getBidToken();
        SLog.d(TAG, "Meta.RewardedAd#startLoad spotId:" + mSpotId + ", mBidToken:" + mBidToken);

        rewardedVideoAd = new RewardedVideoAd(getContext(), mSpotId);
        // The flag is reset only after the new object exists; nothing reads it in between, so the
        // order does not matter.
        hasShown = false;
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                SLog.d(TAG, "Meta.RewardedAd#onRewardedVideoCompleted spotId:" + mSpotId);
                // Rewarded Video View Complete - the video has been played to the end.
                // You can use this event to initialize your reward
                notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
            }

            @Override
            public void onRewardedVideoClosed() {
                SLog.d(TAG, "Meta.RewardedAd#onRewardedVideoClosed spotId:" + mSpotId);
                // The Rewarded Video ad was closed - this can occur during the video
                // by clicking the X button, or after the video has ended.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                SLog.i(TAG, "Meta.RewardedAd#onError spotId:" + mSpotId + getLoadDurationLog() + ", error:" + adError.getErrorMessage());
                // Every Meta onError, including one raised after loading, goes through the
                // load-error path.
                onAdLoadError(parseToHsError(adError));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SLog.i(TAG, "Meta.RewardedAd#onAdLoaded spotId:" + mSpotId + getLoadDurationLog());
                dealAdLoaded(new FullScreenAdWrapper(getAdInfo(), MetaRewardedAd.this));
            }

            @Override
            public void onAdClicked(Ad ad) {
                SLog.d(TAG, "Meta.RewardedAd#onAdClicked spotId:" + mSpotId);
                // Ad clicked callback
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                SLog.d(TAG, "Meta.RewardedAd#onLoggingImpression spotId:" + mSpotId);
                // Rewarded Video View is shown to the user - this is when you want to record an impression
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                // Revenue is reported alongside the impression, using the AdInfo as it stands.
                notifyAdRevenue(getAdInfo());
            }
        };
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(rewardedVideoAdListener)
                .withBid(mBidToken)
                .build());
    }

    private void dealAdLoaded(FullScreenAdWrapper fullScreenAdWrapper) {
        onAdLoaded(fullScreenAdWrapper);
    }


    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }

    @Override
    public boolean isAdReady() {
        // The same four checks as the interstitial: not shown, object present, loaded, and not
        // invalidated by Meta.
        return !hasShown && rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void show() {
        if (isAdReady()) {
            // Marked as shown before the call, so repeated show() calls are refused even while the
            // video object is kept after closing.
            hasShown = true;
            rewardedVideoAd.show();
        } else {
            Log.w(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    protected void destroy() {
        // The SDK object is destroyed before the base cleanup, and the field keeps its reference.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        super.destroy();
    }
}
