/*
 * Wraps a Chartboost rewarded ad as a full-screen ad for the mediation layer. doStartLoadAd
 * creates a Rewarded for the spot id with a callback and starts caching. The callback maps cache
 * results to onAdLoaded or onAdLoadError, and maps show, click, reward and dismiss events to
 * listener actions, with an earned reward reported as a completed action. show() plays the ad only
 * when isAdReady finds it cached.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.hs.ads.AdError;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;

import java.util.HashMap;
import java.util.Map;

public class ChartboostRewardedAd extends BaseChartboostAd implements IFullScreenAd {

    private final static String TAG = "Chartboost.RewardedAd";
    /**
     * Null until the first doStartLoadAd; each load replaces it, so readiness and showing always
     * refer to the most recent request.
     */
    private Rewarded chartboostRewarded;
    protected ChartboostRewardedAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "#startLoad spotId:" + mSpotId);
        // Logs in this callback use mSpotId, while the failure paths log the location read from
        // the SDK event.
        chartboostRewarded = new Rewarded(getSpotId(), new RewardedCallback() {
            @Override
            public void onAdDismiss(DismissEvent dismissEvent) {
                SLog.d(TAG, "#onAdDismissed spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
                String spotId = cacheEvent.getAd().getLocation();
                // A null CacheError is success; any error is converted by
                // parseToHsErrorByCacheError and reported once as a load failure.
                if (cacheError == null) {
                    SLog.i(TAG, "#onAdLoaded spotId:" + mSpotId + ", duration:" + getLoadDuration());
                    dealOnAdLoaded();
                } else {
                    SLog.i(TAG, "#onAdLoadFailed spotId:" + spotId + ", duration:" + getLoadDuration());
                    onAdLoadError(parseToHsErrorByCacheError(cacheError));
                }
            }

            @Override
            public void onAdRequestedToShow(ShowEvent showEvent) {
                SLog.d(TAG, "#onAdRequestedToShow spotId:" + mSpotId);
            }

            @Override
            public void onAdShown(ShowEvent showEvent, ShowError showError) {
                String spotId = showEvent.getAd().getLocation();
                // Impression and revenue are reported here only on a successful show, never from
                // onImpressionRecorded, which just logs.
                if (showError == null) {
                    SLog.d(TAG, "#onAdImpression spotId:" + mSpotId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                    notifyAdRevenue(getAdInfo());
                } else {
                    SLog.i(TAG, "#onAdShowFailed spotId:" + spotId + ", showError:" + showError);
                    Map<String, Object> extMap = new HashMap<>();
                    // A show failure is delivered as an impression error with an AdError under
                    // "adError" built from the show error's text.
                    extMap.put("adError", new AdError(6001, showError.toString()));
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extMap);
                }
            }

            @Override
            public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
                if (clickError == null) {
                    SLog.d(TAG, "#onAdClicked spotId:" + mSpotId);
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                } else {
                    // A click that the SDK reports as failed is logged but not passed to
                    // listeners.
                    SLog.i(TAG, "#onAdClickFailed spotId:" + clickEvent.getAd().getLocation());
                }
            }

            @Override
            public void onRewardEarned(RewardEvent rewardEvent) {
                SLog.d(TAG, "#onUserEarnedReward spotId:" + mSpotId);
                // An earned reward is reported as the complete action; it is the only reward
                // signal listeners receive.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_COMPLETE);
            }

            @Override
            public void onImpressionRecorded(ImpressionEvent impressionEvent) {
                SLog.d(TAG, "#onImpressionRecorded spotId:" + getSpotId());
            }
        },null);
        // Caching is asynchronous; readiness becomes visible through onAdLoaded and isCached.
        chartboostRewarded.cache();
    }

    private void dealOnAdLoaded() {
        // The wrapper carries this instance so the caller can call show() once the load is
        // reported.
        onAdLoaded(new FullScreenAdWrapper(getAdInfo(), this));
    }

    @Override
    protected void destroy() {

    }

    @Override
    public void show() {
        // Before a load finishes, or when none was started, show only logs a warning.
        if (isAdReady()) {
            this.chartboostRewarded.show();
        } else {
            Log.w(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }

    @Override
    public boolean isAdReady() {
        // The null check covers calls before the first load; isCached comes from the SDK.
        return  chartboostRewarded != null && this.chartboostRewarded.isCached();
    }
}
