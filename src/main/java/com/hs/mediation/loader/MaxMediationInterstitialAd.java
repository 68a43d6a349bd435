/*
 * Loads and shows a MAX interstitial for one spot id and maps its callbacks onto this library's
 * load results and ad actions. Each load creates a new MaxInterstitialAd bound to the top running
 * activity, attaches the event and revenue listeners, then requests the ad. A successful load
 * wraps this object in a FullScreenAdWrapper, with the bid taken from the reported revenue. show
 * only acts once the current MaxInterstitialAd says it is ready, and revenue is reported from the
 * revenue callback for every network.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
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

/**
 * MAX对接插屏广告
 */
public class MaxMediationInterstitialAd extends BaseMaxAd implements IFullScreenAd {

    private static final String TAG = "Max.InterstitialAd";

    /**
     * Replaced on every load, so show and isAdReady refer to the most recent request; it stays
     * null until the first load.
     */
    private MaxInterstitialAd mInterstitialAd;

    protected MaxMediationInterstitialAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "#startLoad spotId:" + mSpotId);
        mInterstitialAd = new MaxInterstitialAd(mSpotId, CommonActivityLifecycle.getInstance().getRunningTopActivity());
        SLog.d(TAG, "#startLoad interstitial spotId: activity = " + CommonActivityLifecycle.getInstance().getRunningTopActivity());
        // Listeners are set before loadAd so the load result and revenue callbacks reach this
        // object.
        mInterstitialAd.setListener(getMaxAdListener());
        mInterstitialAd.setRevenueListener(getAdRevenueListener());
        mInterstitialAd.loadAd();
    }

    private MaxAdListener getMaxAdListener() {
        return new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                SLog.i(TAG, TAG + "#onAdLoaded" + " spotId:" + mSpotId + ", duration:" + getLoadDuration());
                dealOnAdLoaded(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                SLog.d(TAG, TAG + "#onAdShowed spotId:" + mSpotId);
                // Display is reported as the impression, and revenue is reported separately by the
                // revenue listener.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                SLog.d(TAG, TAG + "#onAdDismiss spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                SLog.d(TAG, TAG + "#onAdClick spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                SLog.i(TAG, TAG + "#onAdLoadFailed" + " spotId:" + mSpotId + ", duration:" + getLoadDuration()
                        + ", errorMsg:" + error.getMessage());
                onAdLoadError(parseToHsError(error.getCode()));
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                SLog.d(TAG, TAG + "#onAdDisplayFailed spotId:" + mSpotId
                        + ", errorMsg:" + error.getMessage());

                // Display failures carry an AdError with code 6001 and the MAX message under the
                // key "adError".
                Map<String, Object> extra = new HashMap<>();
                extra.put("adError", new AdError(6001, error.getMessage()));
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extra);
            }
        };
    }

    protected MaxAdRevenueListener getAdRevenueListener() {
        return maxAd -> {
            AdInfo adInfo = getAdInfo();
            // The MAX result is added to the ad info before it is logged and passed on, so the
            // revenue notification carries it.
            appendAdInfoWithResult(maxAd, adInfo);
            Logger.d(TAG,
                    TAG + "#onAdRevenuePaid" + " adInfo=" + (adInfo.getMediationResultData() != null ?
                                    adInfo.getMediationResultData().toString() : ""));
            notifyAdRevenue(adInfo);
        };
    }

    private void dealOnAdLoaded(MaxAd ad) {
        AdInfo adInfo = getAdInfo();
        // Revenue is scaled by 1000 into the bid, e.g. 0.004 becomes 4.0; zero or negative revenue
        // keeps the existing bid.
        if (ad.getRevenue() > 0) {
            adInfo.setBid(ad.getRevenue() * 1000);
        }
        onAdLoaded(new FullScreenAdWrapper(adInfo, MaxMediationInterstitialAd.this));
    }

    @Override
    public void show() {
        if (isAdReady()) {
            mInterstitialAd.showAd();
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
        // The null check covers show or readiness calls made before any load has started.
        return mInterstitialAd != null && mInterstitialAd.isReady();
    }
}
