/*
 * Loads a Meta Audience Network banner with the fixed 50dp-high size for one placement and exposes
 * its view. Each doStartLoadAd reads the bid token, clears the loaded flag, destroys any earlier
 * AdView and builds a new one. Its listener turns Meta callbacks into load success or error and
 * into click and impression actions, and an impression also reports revenue from the shared
 * AdInfo. isAdReady needs both a view and a successful load callback. getAdView returns the view
 * even before it has loaded.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.BannerAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IBannerAd;

public class MetaBannerAd extends BaseMetaAd implements IBannerAd {
    private static final String TAG = "Meta.BannerAd";

    private AdView adView;

    private String mBidToken;
    /**
     * Set in onAdLoaded and cleared at the start of each load.
     */
    private boolean mAdLoaded;

    public MetaBannerAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        mBidToken = getBidToken();
        // Cleared before the new request so that a success from the previous view cannot make
        // isAdReady true for the new one.
        mAdLoaded = false;
        SLog.d(TAG, "Meta.BannerAd#startLoad spotId:" + mSpotId + ", mBidToken:" + mBidToken + ", adSize:" + getAdSize());
        // The previous view is destroyed before it is replaced, so each instance holds at most one
        // live AdView.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        adView = new AdView(getContext(), mSpotId, AdSize.BANNER_HEIGHT_50);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                SLog.i(TAG, TAG + (isBidRequest() ? "#onBidLoadError spotId: " : "#onLoadError spotId:")
                        + mSpotId + getLoadDurationLog()+ ", error:" + adError.getErrorMessage());
                onAdLoadError(parseToHsError(adError));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SLog.i(TAG, TAG + (isBidRequest() ? "#onBidAdLoaded spotId: " : "#onAdLoaded spotId:")
                        + mSpotId + getLoadDurationLog());
                mAdLoaded = true;
                dealAdLoaded(new BannerAdWrapper(getAdInfo(), MetaBannerAd.this));
            }

            @Override
            public void onAdClicked(Ad ad) {
                SLog.d(TAG, TAG + (isBidRequest() ? "#onBidAdClick spotId: " : "#onAdClicked spotId:")
                        + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                SLog.d(TAG, TAG + (isBidRequest() ? "#onBidLoggingImpression spotId: " : "#onLoggingImpression spotId:")
                        + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                // Revenue is reported at the same moment as the impression, using the AdInfo as it
                // stands.
                notifyAdRevenue(getAdInfo());
            }
        };
        // The bid token read at the start of this load is attached through withBid.
        this.adView.loadAd(adView.buildLoadAdConfig()
                .withAdListener(adListener)
                .withBid(this.mBidToken)
                .build());
    }

    private void dealAdLoaded(BannerAdWrapper bannerAdWrapper) {
        onAdLoaded(bannerAdWrapper);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    public boolean isAdReady() {
        return adView != null && mAdLoaded;
    }

    @Override
    public com.hs.ads.base.AdSize getAdSize() {
        // The size comes from AdInfo, not from the fixed BANNER_HEIGHT_50 used to build the view.
        return getAdInfo().getAdSize();
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    protected void destroy() {
        // Base cleanup runs first and then the view is destroyed. The field keeps its reference
        // afterwards.
        super.destroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    private boolean isBidRequest() {
        return isBiddingLoad();
    }
}
