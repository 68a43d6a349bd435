/*
 * Loads and shows a single-use Meta Audience Network interstitial for one placement. doStartLoadAd
 * destroys any earlier ad, clears the shown flag, reads the bid token and starts a load with that
 * bid. Its listener maps Meta callbacks onto load success or error and onto impression, click and
 * close actions. Impression and revenue are both reported when the interstitial is displayed;
 * Meta's impression-logging callback only logs. After dismissal the ad object is destroyed and
 * dropped, and hasShown stops a shown ad from being shown again, so each display needs a new load.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.FullScreenAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IFullScreenAd;

public class MetaInterstitialAd extends BaseMetaAd implements IFullScreenAd {
    private static final String TAG = "Meta.InterstitialAd";

    private InterstitialAd interstitialAd;
    /**
     * Set just before show() hands off to Meta and cleared at each load; while it is true,
     * isAdReady returns false.
     */
    private boolean hasShown;

    private String mBidToken;

    public MetaInterstitialAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "Meta.InterstitialAd#startLoad spotId:" + mSpotId);
        // The earlier interstitial is released before a new one is created, so each instance holds
        // at most one Meta object.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        hasShown = false;
        mBidToken = getBidToken();
        SLog.d(TAG, "Meta.InterstitialAd#startLoad spotId:" + mSpotId + ", mBidToken:" + mBidToken);

        interstitialAd = new InterstitialAd(getContext(), mSpotId);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                SLog.d(TAG, "Meta.InterstitialAd#onInterstitialDisplayed spotId:" + mSpotId);
                // Interstitial ad displayed callback
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                // Revenue is tied to the display callback here rather than to onLoggingImpression.
                notifyAdRevenue(getAdInfo());

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                SLog.d(TAG, "Meta.InterstitialAd#onInterstitialDismissed spotId:" + mSpotId);
                // Interstitial dismissed callback
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
                // Once closed, the object is released and the field is nulled, so isAdReady and
                // destroy see null until the next load.
                interstitialAd.destroy();
                interstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                SLog.i(TAG, "Meta.InterstitialAd#onError spotId:" + mSpotId + getLoadDurationLog() + ", error:" + adError.getErrorMessage());
                // Every Meta onError is reported as a load failure, whichever phase it happens in.
                onAdLoadError(parseToHsError(adError));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SLog.i(TAG, "Meta.InterstitialAd#onAdLoaded spotId:" + mSpotId + getLoadDurationLog());
                dealAdLoaded(new FullScreenAdWrapper(getAdInfo(), MetaInterstitialAd.this));
            }

            @Override
            public void onAdClicked(Ad ad) {
                SLog.d(TAG, "Meta.InterstitialAd#onAdClicked spotId:" + mSpotId);
                // Ad clicked callback
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                SLog.d(TAG, "Meta.InterstitialAd#onLoggingImpression spotId:" + mSpotId);
                // Ad impression logged callback
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .withBid(mBidToken)
                .build());
    }

    private void dealAdLoaded(FullScreenAdWrapper fullScreenAdWrapper) {
        onAdLoaded(fullScreenAdWrapper);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }

    @Override
    public boolean isAdReady() {
        // Four conditions must all hold: the ad has not been shown, the object exists, Meta
        // reports it loaded, and Meta has not invalidated it.
        return !hasShown && interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public void show() {
        if (isAdReady()) {
            // The flag is set before show() so that a second call during display is refused.
            hasShown = true;
            interstitialAd.show();
        } else {
            Log.w(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    protected void destroy() {
        // The Meta object is destroyed before the base cleanup runs, the reverse of the banner's
        // order.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.destroy();
    }
}
