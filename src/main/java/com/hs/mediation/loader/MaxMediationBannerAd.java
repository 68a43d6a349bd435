/*
 * Loads a single MAX banner into a view wrapped in a FrameLayout and reports load results, clicks,
 * closes, impressions and revenue through the base ad class. Only the standard banner size is
 * accepted, and any other size fails the load at once. Where impressions and revenue are reported
 * depends on mIsApplovin: for other networks they come from the MAX display and revenue callbacks,
 * while for AppLovin-served ads both are sent each time getAdView hands out the root view. Each
 * load recreates both views and resets the two flags.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.hs.ads.AdError;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdInfo;
import com.hs.ads.base.AdSize;
import com.hs.ads.base.BannerAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IBannerAd;
import com.hs.utils.device.DeviceUtils;
import com.hs.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * MAX对接横幅广告
 */
public class MaxMediationBannerAd extends BaseMaxAd implements IBannerAd {

    private static final String TAG = "Max.BannerAd";
    private FrameLayout mRootView;
    private MaxAdView mAdView;
    /**
     * Set from the serving network name on load and on each revenue callback; true means
     * impression and revenue are sent from getAdView instead of the callbacks.
     */
    private boolean mIsApplovin;
    /**
     * Set only by a successful load, and isAdReady depends on it.
     */
    private boolean mIsLoaded;

    protected MaxMediationBannerAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        SLog.d(TAG, "Max" + ".BannerAd#startLoad spotId:" + getSpotId());
        // The size comes from the ad info, so the check runs before any view is created.
        if (getAdSize() != AdSize.BANNER) {
            SLog.w(TAG, "AppLovin only support 320x50 size.");
            onAdLoadError(AdError.UN_SUPPORT_TYPE_ERROR);
            return;
        }
        // Reset before the new load so flags left by a previous ad don't carry into this one.
        mIsApplovin = false;
        mIsLoaded = false;
        // 创建ApplovinAdView
        mAdView = new MaxAdView(mSpotId, getContext());
        mAdView.setListener(getAdListener());
        mAdView.setRevenueListener(getAdRevenueListener());
        mAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        // Automatic refresh is switched off before loadAd, so a new ad comes only from a later
        // doStartLoadAd call.
        mAdView.stopAutoRefresh();

        mRootView = new FrameLayout(getContext());
        // Both dimensions come from AdSize.BANNER and are converted from dp to pixels, giving the
        // ad view a fixed size inside the root layout.
        int width = DeviceUtils.dp2px(AdSize.BANNER.getWidth());
        int height = DeviceUtils.dp2px(AdSize.BANNER.getHeight());
        mAdView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        mRootView.addView(mAdView);
        mAdView.loadAd();
    }

    private MaxAdViewAdListener getAdListener() {
        return new MaxAdViewAdListener() {

            @Override
            public void onAdExpanded(MaxAd ad) {
                SLog.d(TAG, TAG + "#onAdExpanded" + " spotId:" + mSpotId);
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                SLog.d(TAG, TAG + "onAdCollapsed" + mSpotId);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                SLog.i(TAG, TAG + "#onAdLoaded" + " spotId:" + mSpotId + ", duration:" + getLoadDuration());
                dealOnLoaded(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                SLog.d(TAG, TAG + "#onAdDisplayed spotId:" + mSpotId);
                // Impressions of AppLovin-served ads are skipped here because getAdView reports
                // them.
                if (!mIsApplovin) {
                    notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                SLog.d(TAG, TAG + "#onAdHidden spotId:" + mSpotId);
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                SLog.d(TAG, TAG + "#onAdClicked spotId:" + mSpotId);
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
                SLog.d(TAG, TAG + "#adFailedToDisplay spotId:" + mSpotId);

                Map<String, Object> extra = new HashMap<>();
                extra.put("adError", new AdError(6001, error.getMessage()));
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR, extra);
            }
        };
    }

    protected MaxAdRevenueListener getAdRevenueListener() {
        return new MaxAdRevenueListener() {

            @Override
            public void onAdRevenuePaid(final MaxAd maxAd) {
                AdInfo adInfo = getAdInfo();
                appendAdInfoWithResult(maxAd, adInfo);
                Logger.d(TAG,
                        TAG + "#onAdRevenuePaid" + " adInfo=" + (adInfo.getMediationResultData() != null ?
                                        adInfo.getMediationResultData().toString() : ""));

                // The revenue result is appended to the ad info in either case, but for AppLovin
                // the notification is left to getAdView.
                mIsApplovin = "AppLovin".equals(maxAd.getNetworkName());
                if (!mIsApplovin) {
                    notifyAdRevenue(adInfo);
                }
            }
        };
    }

    private void dealOnLoaded(MaxAd ad) {
        AdInfo adInfo = getAdInfo();
        // The MAX revenue is scaled by 1000 into the bid, e.g. 0.0015 becomes 1.5; zero or
        // negative revenue leaves the existing bid untouched.
        if (ad.getRevenue() > 0) {
            adInfo.setBid(ad.getRevenue() * 1000);
        }
        // Marked loaded before onAdLoaded so a listener that checks isAdReady inside that callback
        // gets true.
        mIsLoaded = true;
        onAdLoaded(new BannerAdWrapper(adInfo, MaxMediationBannerAd.this));

        mIsApplovin = "AppLovin".equals(ad.getNetworkName());
    }

    @Override
    public AdSize getAdSize() {
        return getAdInfo().getAdSize();
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    public boolean isAdReady() {
        // True only once the views exist and the latest load has succeeded.
        return mIsLoaded && mRootView != null && mAdView != null;
    }

    @Override
    public View getAdView() {
        // For an AppLovin-served ad, impression and revenue are sent on each call here, since the
        // display and revenue callbacks skip them.
        if (mIsApplovin) {
            notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
            notifyAdRevenue(getAdInfo());
        }
        return mRootView;
    }
}
