/*
 * Loads a Unity Ads banner on the UI thread and hands it to the mediation layer. doStartLoadAd
 * posts startLoad to the UI thread. startLoad builds a BannerView against the running top
 * activity, sized from the ad info's height, and its listener reports the load result and clicks.
 * mBannerView and mAdLoaded together decide readiness. getAdView returns the view and reports
 * impression and revenue at that point.
 */
package com.hs.mediation.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.hs.ads.AdError;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdSize;
import com.hs.ads.base.BannerAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IBannerAd;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * The type Unity ads banner ad.
 */
public class UnityAdsBannerAd extends BaseUnityAdsAd implements IBannerAd {
    /**
     * A new view is created by each load that finds an activity, and it is nulled when that load
     * fails.
     */
    private BannerView mBannerView;
    /**
     * Reset to false before each new view is built, so isAdReady stays false while the new view is
     * still loading.
     */
    private boolean mAdLoaded;

    private static final String TAG = "UnityAds.BannerAd";

    /**
     * Instantiates a new Unity ads banner ad.
     *
     * @param context the context
     * @param spotId  the spot id
     */
    public UnityAdsBannerAd(Context context, String spotId) {
        super(context, spotId);
    }

    private void startLoad() {
        SLog.d(TAG, TAG + "#startLoad spotId:" + getSpotId());
        // A BannerView needs an Activity. With no running top activity the load ends with
        // PARAMETER_ERROR, no view is built, and mBannerView keeps its earlier value.
        Activity activity = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        if (activity == null) {
            SLog.i("UnityAds.BannerAd", "UnityAds.BannerAd" + "UnityAds.BannerAd" + "#onAdLoadError spotId:" + getSpotId() + ", duration:" + getLoadDuration()+", error:activity is null");
            onAdLoadError(AdError.PARAMETER_ERROR);
            return;
        }
        mAdLoaded = false;
        mBannerView = new BannerView(activity, getSpotId(), getBannerAdSize());
        mBannerView.setListener(new BannerView.Listener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
                // Each override calls super first, so whatever the SDK listener base does still
                // runs before the mediation callbacks.
                super.onBannerLoaded(bannerAdView);
                SLog.i(TAG, TAG + "#onAdLoaded spotId:" + getSpotId() + ", duration:" + getLoadDuration());
                // Impression and revenue follow in getAdView, once the shown ad has its action
                // listener.
                mAdLoaded = true;
                onAdLoaded(new BannerAdWrapper(getAdInfo(), UnityAdsBannerAd.this));
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo bannerErrorInfo) {
                super.onBannerFailedToLoad(bannerAdView, bannerErrorInfo);
                SLog.i(TAG, TAG + "#onBannerFailed spotId:" + getSpotId() + ", duration:" + getLoadDuration() + ", error:" + bannerErrorInfo.errorMessage);
                // The error is reported before the view is dropped. After that, isAdReady is false
                // and getAdView returns null.
                onAdLoadError(parseBannerErrorToHsError(bannerErrorInfo, bannerErrorInfo.errorMessage));
                mBannerView = null;
            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {
                super.onBannerClick(bannerAdView);
                SLog.d(TAG, TAG + "#onBannerClicked spotId:" + getSpotId());
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
            }
        });
        mBannerView.load();
    }

    /**
     * Only an ad-info height of exactly 250 selects 300x250. Any other height, for example 90,
     * falls back to 320x50.
     */
    private UnityBannerSize getBannerAdSize() {
        if (getAdInfo().getAdSize().getHeight() == 250) {
            return new UnityBannerSize(300, 250);
        } else {
            return new UnityBannerSize(320, 50);
        }
    }

    @Override
    public AdSize getAdSize() {
        return getAdInfo().getAdSize();
    }

    @Override
    public View getAdView() {
        // Impression and revenue are sent every time this returns a non-null view. A null view is
        // returned without any notification.
        if (mBannerView != null) {
            SLog.d(TAG, TAG + "#onBannerExpanded spotId:" + getSpotId());
            notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
            notifyAdRevenue(getAdInfo());
        }
        return mBannerView;
    }

    @Override
    protected void doStartLoadAd() {
        // startLoad runs in a UI callback task because Android views are created on the main
        // thread.
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    public boolean isAdReady() {
        // Both checks are needed: the view exists as soon as a load starts, but mAdLoaded turns
        // true only in onBannerLoaded.
        return mBannerView != null && mAdLoaded;
    }
}
