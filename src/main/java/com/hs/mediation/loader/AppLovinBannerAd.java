/*
 * Loads an AppLovin banner for one spot, but only when the requested size is the standard banner.
 * startLoad runs as a UI callback task. It rejects other sizes with an unsupported-type error;
 * otherwise it builds an AppLovinAdView, wires load, display, click and view-event listeners, and
 * calls loadNextAd. A received ad stores the view in mAdView, which isAdReady checks, and a failed
 * one clears it and reports a converted error code. Impression and revenue are not tied to an SDK
 * event; they are sent each time getAdView is called.
 */
package com.hs.mediation.loader;

import android.content.Context;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.hs.ads.AdError;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdSize;
import com.hs.ads.base.BannerAdWrapper;
import com.hs.ads.base.IAdListener;
import com.hs.api.IBannerAd;

public class AppLovinBannerAd extends BaseAppLovinAd implements IBannerAd {
    private static final String TAG = "AppLovin.BannerAd";

    /**
     * Set when an ad is received and cleared when the load fails. Null means no banner can be
     * shown.
     */
    private AppLovinAdView mAdView;

    protected AppLovinBannerAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    protected void doStartLoadAd() {
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                startLoad();
            }
        });
    }

    private void startLoad() {
        SLog.d(TAG, "AppLovin.BannerAd#startLoad spotId:" + getSpotId());
        // Compares by reference against the shared BANNER constant. Any other size, such as a
        // 300x250 request, ends the load with UN_SUPPORT_TYPE_ERROR before any view is built.
        if (getAdSize() != AdSize.BANNER) {
            SLog.w(TAG, "AppLovin only support 320x50 size.");
            onAdLoadError(AdError.UN_SUPPORT_TYPE_ERROR);
            return;
        }
        // Built with AppLovin's fixed banner size, which matches the size check above, and with
        // getActivityContext rather than getContext.
        AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, mSpotId, getActivityContext());
        // All listeners are set before loadNextAd so that the load result and later events reach
        // them.
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                SLog.i(TAG, "AppLovin.BannerAd#onAdLoaded spotId:" + mSpotId
                        + ", duration:" + getLoadDuration());
                // The view is kept only after an ad arrives, which is what makes isAdReady turn
                // true.
                mAdView = adView;
                onAdLoaded(new BannerAdWrapper(getAdInfo(), AppLovinBannerAd.this));
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                SLog.i(TAG, "AppLovin.BannerAd#onAdFailedToLoad spotId:" + mSpotId
                        + ", duration:" + getLoadDuration() + ", errorCode:" + errorCode);
                mAdView = null;
                onAdLoadError(parseToHsError(errorCode));
            }
        });
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                // Display only logs, because the impression is reported from getAdView instead.
                SLog.d(TAG, "AppLovin.BannerAd#adDisplayed spotId:" + mSpotId);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                SLog.d(TAG, "AppLovin.BannerAd#adHidden spotId:" + mSpotId);
                // Hiding the banner is reported as a close action.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_CLOSED);
            }
        });
        adView.setAdClickListener((ad) -> {
            SLog.d(TAG, "AppLovin.BannerAd#onAdClicked spotId:" + mSpotId);
            notifyAdAction(IAdListener.AdAction.AD_ACTION_CLICKED);
        });
        adView.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                SLog.d(TAG, "AppLovin.BannerAd#adOpenedFullscreen spotId:" + mSpotId);

            }

            @Override
            public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                SLog.d(TAG, "AppLovin.BannerAd#adClosedFullscreen spotId:" + mSpotId);

            }

            @Override
            public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                SLog.d(TAG, "AppLovin.BannerAd#adLeftApplication spotId:" + mSpotId);

            }

            @Override
            public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
                SLog.d(TAG, "AppLovin.BannerAd#adFailedToDisplay spotId:" + mSpotId);
                // A display failure is sent as an impression error without an attached AdError
                // payload.
                notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION_ERROR);
            }
        });
        adView.loadNextAd();
    }

    @Override
    public AdSize getAdSize() {
        return getAdInfo().getAdSize();
    }

    /**
     * Every call sends an impression and a revenue event before returning the view, so each call
     * counts as one display and callers should fetch the view once per display.
     */
    @Override
    public View getAdView() {
        notifyAdAction(IAdListener.AdAction.AD_ACTION_IMPRESSION);
        notifyAdRevenue(getAdInfo());
        return mAdView;
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    @Override
    public boolean isAdReady() {
        return this.mAdView != null;
    }
}
