/*
 * Wraps a Chartboost interstitial so the mediation layer can load and show it as a full-screen ad.
 * doStartLoadAd builds an Interstitial for the spot id with a callback and starts caching. The
 * callback turns the SDK's cache, show, click and dismiss events into the base class's load
 * results and listener actions. A successful cache hands a FullScreenAdWrapper to onAdLoaded,
 * after which show() plays the ad only while isAdReady reports it cached.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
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

public class ChartboostInterstitialAd extends BaseChartboostAd implements IFullScreenAd {

    private final static String TAG = "Chartboost.Interstitial";
    /**
     * Null until doStartLoadAd first runs; each load replaces it with a new instance, so show and
     * isAdReady act on the latest request.
     */
    private Interstitial chartboostInterstitial;

    protected ChartboostInterstitialAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "#startLoad spotId:" + getSpotId());
        chartboostInterstitial = new Interstitial(getSpotId(), new InterstitialCallback() {
            @Override
            public void onAdDismiss(DismissEvent dismissEvent) {
                SLog.d(TAG, "#onAdDismiss spotId:" + getSpotId());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
                // This location is used only in the failure log; the success log uses getSpotId().
                String spotId = cacheEvent.getAd().getLocation();
                // A null CacheError means the cache succeeded; otherwise the error is mapped by
                // parseToHsErrorByCacheError, so each cache callback ends in exactly one of
                // dealOnAdLoaded or onAdLoadError.
                if (cacheError == null) {
                    SLog.i(TAG, "#onAdLoaded spotId:" + getSpotId() + ", duration:" + getLoadDuration());
                    dealOnAdLoaded();
                } else {
                    SLog.i(TAG, "#onAdLoadFailed spotId:" + spotId + ", duration:" + getLoadDuration());
                    onAdLoadError(parseToHsErrorByCacheError(cacheError));
                }
            }

            @Override
            public void onAdRequestedToShow(ShowEvent showEvent) {
                SLog.d(TAG, "#onAdRequestedToShow spotId:" + getSpotId());

            }

            @Override
            public void onAdShown(ShowEvent showEvent, ShowError showError) {
                String spotId = showEvent.getAd().getLocation();
                // Impression and revenue are sent from here only when showError is null;
                // onImpressionRecorded only logs, so listeners see one impression per successful
                // show.
                if (showError == null) {
                    SLog.d(TAG, "#onAdImpression spotId:" + getSpotId());
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                    notifyAdRevenue(getAdInfo());
                } else {
                    SLog.i(TAG, "#onAdShowFailed spotId:" + spotId + ",showError=" + showError);
                    Map<String, Object> extMap = new HashMap<>();
                    // A failed show reaches listeners as an impression error whose extra map holds
                    // an AdError under the key "adError", carrying the show error's text.
                    extMap.put("adError", new AdError(6001, showError.toString()));
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extMap);
                }
            }

            @Override
            public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
                if (clickError == null) {
                    SLog.d(TAG, "#onAdClicked spotId:" + getSpotId());
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
                } else {
                    // Failed clicks are only logged; no click action reaches listeners.
                    SLog.i(TAG, "#onAdClickFailed spotId:" + clickEvent.getAd().getLocation());
                }
            }

            @Override
            public void onImpressionRecorded(ImpressionEvent impressionEvent) {
                SLog.d(TAG, "#onImpressionRecorded spotId:" + getSpotId());
            }
        }, null);
        // cache() only starts the request; the outcome arrives later through onAdLoaded.
        chartboostInterstitial.cache();
    }

    /**
     * The wrapper pairs the ad info with this instance so the caller can later call show() through
     * it.
     */
    private void dealOnAdLoaded() {
        onAdLoaded(new FullScreenAdWrapper(getAdInfo(), this));
    }


    @Override
    public void show() {
        // Calling show before caching finishes, or before any load, logs a warning and does
        // nothing.
        if (isAdReady()) {
            this.chartboostInterstitial.show();
        } else {
            Log.w(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public boolean isAdReady() {
        // The null check covers calls made before doStartLoadAd; isCached reflects the SDK's own
        // cache state.
        return chartboostInterstitial != null && this.chartboostInterstitial.isCached();
    }

    @Override
    protected void destroy() {
    }
}
