/*
 * Loads an AdMob banner for one spot and hands the loaded view to the mediation layer.
 * doStartLoadAd passes startLoad to TaskHelper as a UI callback task. startLoad builds an AdView
 * sized from the ad info, attaches a listener and requests an ad. The listener stores the view in
 * mAdView only when a load succeeds and clears it when a load fails, so isAdReady and getAdView
 * both depend on that one field. Clicks, impressions with revenue, and closes are forwarded as ad
 * actions.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.BannerAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IBannerAd;

public class AdMobBannerAd extends BaseAdMobAd implements IBannerAd {
    private static final String TAG = "AdMob.BannerAd";

    /**
     * Set only when a load succeeds and reset to null when a load fails. Null means no banner is
     * ready to display.
     */
    private AdView mAdView;

    public AdMobBannerAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        // The AdView is created and loaded inside a UI callback task rather than on the caller's
        // thread, because AdMob expects its views to be used on the main thread.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });
    }

    private void startLoad() {
        SLog.d(TAG, "AdMob.BannerAd#startLoad spotId:" + getSpotId());
        AdView adView = new AdView(getContext());
        adView.setAdUnitId(getSpotId());
        adView.setAdSize(getAdMobAdSize());
        // The listener is attached before loadAd so that no load result or later event is missed.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                SLog.i(TAG, "AdMob.BannerAd#onAdLoaded spotId:" + getSpotId()
                        + ", duration:" + getLoadDuration());
                // The view is published only after a successful load, so isAdReady never turns
                // true for a view that is still loading.
                mAdView = adView;
                AdMobBannerAd.this.onAdLoaded(new BannerAdWrapper(getAdInfo(), AdMobBannerAd.this));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                SLog.i(TAG, "AdMob.BannerAd#onAdFailedToLoad spotId:" + getSpotId()
                        + ", duration:" + getLoadDuration() + ", error:" + loadAdError.getMessage());
                mAdView = null;
                onAdLoadError(parseToHsError(loadAdError));
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                SLog.d(TAG, "AdMob.BannerAd#onAdOpened spotId:" + getSpotId());
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                SLog.d(TAG, "AdMob.BannerAd#onAdClicked spotId:" + getSpotId());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                SLog.d(TAG, "AdMob.BannerAd#onAdImpression spotId:" + getSpotId());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                // Revenue is reported together with the impression, once for each impression
                // callback.
                notifyAdRevenue(getAdInfo());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                SLog.d(TAG, "AdMob.BannerAd#onAdClosed spotId:" + getSpotId());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }
        });
        adView.loadAd(getAdRequest());
    }

    /**
     * Maps the requested size onto AdMob's fixed sizes. A height of exactly 250 picks
     * MEDIUM_RECTANGLE, and any other height, for example 50 or 90, falls back to BANNER.
     */
    private AdSize getAdMobAdSize() {
        if (getAdInfo().getAdSize().getHeight() == 250) {
            return AdSize.MEDIUM_RECTANGLE;
        }
        return AdSize.BANNER;
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    public boolean isAdReady() {
        return this.mAdView != null;
    }

    @Override
    public com.hs.ads.base.AdSize getAdSize() {
        return getAdInfo().getAdSize();
    }

    @Override
    public View getAdView() {
        // Returns null instead of an unloaded view, so callers must check the result or call
        // isAdReady first.
        if (isAdReady()) {
            return mAdView;
        }
        return null;
    }

}
