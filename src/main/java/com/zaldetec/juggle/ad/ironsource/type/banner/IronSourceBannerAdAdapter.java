/*
 * Shows a single IronSource banner over an Android activity and reports its load, failure and
 * click events to a caller's listener and to an analytics tracker. One shared instance keeps the
 * current banner view, activity and config between calls, so show() and hidden() act on the same
 * banner. show() either reuses the existing banner or builds, places and loads a new one, and
 * hidden() tears it down so the next show() starts fresh.
 */
package com.zaldetec.juggle.ad.ironsource.type.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdkUtils;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.banner.AlBannerAdListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceBannerAdAdapter {
    private static final String TAG = "IsBannerAdAdapter";

    // activity
    private Activity mActivity = null;
    /**
     * Null until show() creates a banner and again after hidden() destroys it; the other methods
     * use this null state to tell whether a banner exists.
     */
    private IronSourceBannerLayout adView;
    private WAdConfig mAdConfig;
    private StrAdInitStatusListener mInitStatusListener;

    /**
     * The holder class is only initialized on the first getInstance() call, so the single instance
     * is created lazily and JVM class loading keeps that creation thread-safe.
     */
    private static class SingletonHolder {
        private static IronSourceBannerAdAdapter instance = new IronSourceBannerAdAdapter();
    }

    private IronSourceBannerAdAdapter() {
    }

    public static IronSourceBannerAdAdapter getInstance() {
        return IronSourceBannerAdAdapter.SingletonHolder.instance;
    }


    public void show(final Activity activity,
                     final WAdConfig adConfig,
                     final AlBannerAdListener bannerAdListener,
                     final StrAdInitStatusListener initStatusListener) {
        this.mInitStatusListener = initStatusListener;
        mAdConfig = adConfig;
        // A banner attached to a different activity is destroyed first, which sets adView to null
        // so the code below builds a new one for the new activity.
        if (adView != null && mActivity != activity) {
            hidden(mActivity);
        }
        mActivity = activity;

        // Only the first call, the first call after hidden(), or a call with a different activity
        // creates and loads a banner. A visible banner is left as it is. A hidden one is shown
        // again without a new load.
        if (adView != null) {
            int visibility = adView.getVisibility();
            if (visibility == View.VISIBLE) {
                // 不需要处理
                return;
            }

            // A View's visibility only takes VISIBLE, INVISIBLE or GONE, so an existing banner
            // always returns from one of these branches and never reaches the creation code.
            if (visibility == View.INVISIBLE || visibility == View.GONE) {
                adView.setVisibility(View.VISIBLE);
                return;
            }
        }

        AptLog.i("创建一个新banner view");
        // 创建新的view
        // banner size
        int mBannerHeight = AppLovinSdkUtils.dpToPx(activity, 50);
        // The standard 320x50 dp banner is converted to pixels for the layout; at a density of 2.0
        // this gives 640x100 px.
        int mBannerWidth = AppLovinSdkUtils.dpToPx(activity, 320);
        adView = IronSource.createBanner(activity, ISBannerSize.BANNER);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mBannerWidth, mBannerHeight);
        // 如果banner放置在底部
        if (adConfig.banner.location == WAdConfig.Banner.Location.Bottom) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The configured space goes into a pixel margin as is, with no dp conversion, so it is
            // read as pixels.
            layoutParams.bottomMargin = adConfig.banner.space;
        } else {
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = adConfig.banner.space;
        }
        // Add the adView to the activity
        activity.addContentView(adView, layoutParams);

        // The listener is set before loadBanner() below so that the load result is caught by it.
        adView.setLevelPlayBannerListener(new LevelPlayBannerListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                // With no ad info the caller is not told of the load at all.
                if (adInfo == null) return;

                if (bannerAdListener != null) {
                    // A fresh config is built from the served ad's unit, network and instance
                    // name, so the caller learns which network filled the slot rather than getting
                    // back its own config.
                    WAdConfig wAdConfig = new WAdConfig();
                    wAdConfig.adType = WAdConfig.AdType.bannerAd;
                    wAdConfig.adUnitId = adInfo.getAdUnit();
                    wAdConfig.networkName = adInfo.getAdNetwork();
                    wAdConfig.networkPlacement = adInfo.getInstanceName();
                    bannerAdListener.onAdLoaded(wAdConfig);
                    AptLog.i(TAG, "onAdLoaded==== placement====" + wAdConfig.networkPlacement);
                }
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                if (bannerAdListener != null) {
                    // The ad unit id is read from the config stored by the latest show() at the
                    // moment of failure.
                    bannerAdListener.onAdLoadFailed(mAdConfig.banner.adUnitId, ironSourceError.getErrorMessage());
                }
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                if (bannerAdListener != null) {
                    WAdConfig wAdConfig = new WAdConfig();
                    wAdConfig.adType = WAdConfig.AdType.bannerAd;
                    wAdConfig.adUnitId = adInfo.getAdUnit();
                    wAdConfig.networkName = adInfo.getAdNetwork();
                    wAdConfig.networkPlacement = adInfo.getInstanceName();
                    bannerAdListener.onAdClicked(wAdConfig);
                }

                // The click is tracked whether or not a listener was given; if building the JSON
                // throws, the exception is swallowed and no event is sent.
                JSONObject eventObject = new JSONObject();
                try {
                    eventObject.put("s_moudle_version", "7.3.0.8");
                    eventObject.put("s_ad_plan", "s_ad_plan_ironsource");
                    eventObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Banner);
                    eventObject.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.getAdNetwork());
                    eventObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.getAdUnit());
                    GlDataManager.thinking.eventTracking("s_ad_click", eventObject);
                } catch (JSONException e) {
                }
                AptLog.i(TAG, "onAdClicked========" + adInfo);
            }

            @Override
            public void onAdLeftApplication(AdInfo adInfo) {
                AptLog.i(TAG, "onAdLeftApplication========" + adInfo);
            }

            @Override
            public void onAdScreenPresented(AdInfo adInfo) {
                AptLog.i(TAG, "onAdScreenPresented========" + adInfo);
            }

            @Override
            public void onAdScreenDismissed(AdInfo adInfo) {
                AptLog.i(TAG, "onAdScreenDismissed========" + adInfo);
            }
        });
        IronSource.loadBanner(adView);
        AptLog.i("banner ad view开始load");
        AptLog.i("banner ad view开始load");
    }

    /**
     * The banner is removed and destroyed after hiding, so the next show() creates and loads a fresh banner.
     */
    public void hidden(Activity art) {
        if (adView != null) {
            AptLog.i("banner 隐藏");
            adView.setVisibility(View.GONE);
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Destroying after removing from its parent releases the banner; nulling the field
            // makes the next show() create and load a new one.
            IronSource.destroyBanner(adView);
            adView = null;
        }
    }

    public void setVisibility(int visibility) {
        if (adView != null) {
            // Does nothing while no banner exists, so it cannot bring back a banner that hidden()
            // destroyed.
            adView.setVisibility(visibility);
        }
    }

    public int getVisibility() {
        if (adView != null) {
            return adView.getVisibility();
        }
        // Reports GONE when no banner exists, so callers see a destroyed banner the same as a
        // hidden one.
        return android.view.View.GONE;
    }

    public void setRefreshSeconds(int seconds) {

    }

    public void startAutoRefresh(Activity art) {

    }

    public void stopAutoRefresh(Activity art) {

    }
}
