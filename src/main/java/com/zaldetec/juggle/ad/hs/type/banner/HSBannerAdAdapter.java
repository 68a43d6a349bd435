/*
 * Shows one banner ad slot through the HS SDK in a single shared instance, and forwards the SDK's
 * load, impression and click callbacks to the listeners passed to show(). A call to show() records
 * the slot's events, then either reveals the banner it already has or creates a banner, adds it to
 * the activity and starts a load. The adapter itself is the banner's load and action listener, so
 * onAdLoaded and onAdLoadError update the loading and retry state that realLoad relies on.
 * hidden() destroys the banner, so the next show() builds a new one.
 */
package com.zaldetec.juggle.ad.hs.type.banner;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.banner.AlBannerAdListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.hs.ads.AdError;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdInfo;
import com.hs.ads.base.IAdListener;
import com.hs.api.HSAd;
import com.hs.api.HSBanner;
import com.hs.common.AdSettingHelper;
import com.hs.stats.StatsEventHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class HSBannerAdAdapter implements IAdListener.AdLoadListener, IAdListener.AdActionListener {
    private static final String TAG = "HSBannerAdAdapter";
    private Activity mActivity = null;
    private WAdConfig mAdConfig;
    /**
     * Set just before load() and cleared by either load callback, so a second realLoad during a
     * pending load only re-adds the view and does not start another load.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * True from each realLoad until the next successful load; onAdLoadError calls startAutoRefresh
     * only while it is still true.
     */
    private AtomicBoolean isFirstLoaded = new AtomicBoolean(true);
    private HSBanner bannerAd_50;
    private StrAdInitStatusListener mInitStatusListener;
    /**
     * Counts load failures since the banner was created or last loaded successfully.
     */
    private int mErrorRetryCount = 0;
    private AlBannerAdListener mAdBannerAdLister;
    /**
     * The view last added to the activity; it outlives hidden(), so addBannerView can detach it
     * before adding a new banner's view.
     */
    private View adView;

    private HSBannerAdAdapter() {

    }

    /**
     * Stores the config and both listeners before anything else, because the callbacks,
     * generateJsonParams and addBannerView read these fields later.
     */
    public void show(Activity activity, WAdConfig adConfig, AlBannerAdListener bannerAdListener, StrAdInitStatusListener initStatusListener) {
        this.mInitStatusListener = initStatusListener;
        mAdBannerAdLister = bannerAdListener;
        mAdConfig = adConfig;
        mActivity = activity;

        // Logs whether the banner was ready when show was called, before the visibility check, so
        // every call is recorded, including calls that return early.
        if (bannerAd_50 != null && bannerAd_50.isAdReady()) {
            GlDataManager.thinking.eventTracking("hs_mediation_willshow", generateJsonParams());
        } else {
            GlDataManager.thinking.eventTracking("hs_mediation_readyfalse", generateJsonParams());
        }

        // A live banner (one hidden() has not destroyed) is never loaded again here. If it is visible, nothing
        // happens. If it is hidden, it is made visible and auto refresh restarts.
        if (adView != null && bannerAd_50 != null) {
            AptLog.i(TAG, "#show adView getVisibility=" + adView.getVisibility());
            switch (adView.getVisibility()) {
                case View.VISIBLE:
                    return;
                case View.INVISIBLE:
                case View.GONE:
                    adView.setVisibility(View.VISIBLE);
                    if (bannerAd_50 != null) {
                        AptLog.i(TAG, "#show gone and  startAutoRefresh=");
                        bannerAd_50.startAutoRefresh();
                    }
                    return;
                default:
                    break;
            }
        }
        // Reached when there is no banner, after hidden() has destroyed it, or when the view's
        // visibility is none of the three cases.
        realLoad(adConfig.banner.adUnitId);
    }


    /**
     * Creates the banner only when none exists and registers this adapter for its callbacks. The
     * view is re-added on every call, even while a load is pending.
     */
    private void realLoad(String adUnitId) {
        if (bannerAd_50 == null) {
            bannerAd_50 = new HSBanner(mActivity, adUnitId);
            bannerAd_50.setAdLoadListener(this);
            bannerAd_50.setAdActionListener(this);
            mErrorRetryCount = 0;
        }
        addBannerView();
        if (!isLoading.get()) {
            //赋值第一次
            isFirstLoaded.set(true);
            AptLog.i(TAG, "#realLoad banner realLoad adUnitId=" + adUnitId);
            isLoading.set(true);
            bannerAd_50.load();
        }
    }

    @Override
    public void onAdImpressionError(AdError adError) {
        WAdConfig bannerAdConfig = bannerAdInfo(bannerAd_50);
        if (null != mAdBannerAdLister) {
            mAdBannerAdLister.onAdDisplayFailed(bannerAdConfig, adError.getErrorMessage());
        }
    }

    @Override
    public void onAdImpression() {
        AptLog.i(TAG, "banner onAdImpression");
        WAdConfig bannerAdConfig = bannerAdInfo(bannerAd_50);
        // Each impression is passed on as revenue, using the eCPM that bannerAdInfo reads from the
        // loaded ad.
        if (null != mInitStatusListener) {
            mInitStatusListener.adRevenue(bannerAdConfig);
        }
    }

    @Override
    public void onAdClosed(boolean b) {

    }

    @Override
    public void onAdCompleted() {
    }

    @Override
    public void onAdClicked() {
        AptLog.i(TAG, "banner onAdClicked");
        WAdConfig bannerAdConfig = bannerAdInfo(bannerAd_50);
        if (null != mAdBannerAdLister) {
            mAdBannerAdLister.onAdClicked(bannerAdConfig);
        }
    }

    @Override
    public void onAdLoaded(HSAd hsAd) {
        AptLog.i(TAG, "banner onAdLoaded");
        // A success resets the failure count and clears the first-load flag, so later errors no
        // longer start auto refresh.
        mErrorRetryCount = 0;
        if (isFirstLoaded.get()) {
            isFirstLoaded.set(false);
        }
        isLoading.set(false);
        WAdConfig bannerAdConfig = bannerAdInfo(bannerAd_50);
        if (null != mAdBannerAdLister) {
            mAdBannerAdLister.onAdLoaded(bannerAdConfig);
        }
    }

    /**
     * Posts the layout work to the UI thread. The try covers only the posting call; the runnable
     * reads bannerAd_50 and mAdConfig when it runs.
     */
    private void addBannerView() {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AptLog.d(TAG, "#addBannerView");
                    // The ad size is in dp. A 50 dp banner at density 2.0 gives 100 px, and the
                    // view spans the full width.
                    int intH = bannerAd_50.getAdSize().getHeight();
                    int height = (int) dpToPx(mActivity, intH);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    if (mAdConfig.banner.location == WAdConfig.Banner.Location.Bottom) {
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                        layoutParams.bottomMargin = mAdConfig.banner.space;
                    } else {
                        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
                        layoutParams.topMargin = mAdConfig.banner.space;
                    }
                    // A view can have only one parent, so the previous banner view is detached
                    // before the current one is added.
                    if (adView != null && adView.getParent() != null) {
                        AptLog.d(TAG, "#addBannerView getParent !=null");
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adView = bannerAd_50.getAdView();
                    mActivity.addContentView(adView, layoutParams);
                }
            });
        } catch (Exception e) {
            AptLog.d(TAG, "#addBannerView exception =" + e.getMessage());
        }
    }

    @Override
    public void onAdLoadError(AdError adError) {
        AptLog.i(TAG, "banner onAdLoadError adError=" + adError.getErrorMessage());
        isLoading.set(false);
        mErrorRetryCount++;
        if (null != mAdBannerAdLister) {
            mAdBannerAdLister.onAdLoadFailed(mAdConfig.banner.adUnitId, adError.getErrorMessage());
        }
        // Failures 1 to 3 may start auto refresh. On the fourth failure the method returns after
        // notifying the listener.
        if (mErrorRetryCount > 3) {
            AptLog.i(TAG, "失败code 204已连续3次后续不在重试");
            return;
        }
        if (isFirstLoaded.get() && bannerAd_50 != null) {
            AptLog.i(TAG, "banner onAdLoadError start auto refresh");
            bannerAd_50.startAutoRefresh();
        }
    }


    /**
     * Hides and destroys the banner. Clearing the field is what makes the next show() take the
     * realLoad path.
     */
    public void hidden(Activity activity) {
        if (bannerAd_50 != null) {
            AptLog.i("banner 隐藏");
            if (bannerAd_50.getAdView() != null) {
                bannerAd_50.getAdView().setVisibility(View.GONE);
            }
            bannerAd_50.destroy();
            bannerAd_50 = null;
        }
    }


    /**
     * The holder class is loaded on the first call, which creates the single instance lazily and
     * thread-safely.
     */
    public static HSBannerAdAdapter getInstance() {
        return HSBannerAdAdapter.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static HSBannerAdAdapter instance = new HSBannerAdAdapter();
    }

    /**
     * Starts from the SDK's common event fields for the loaded ad, or from an empty object when
     * there is no banner. It needs mAdConfig, which show() sets first.
     */
    private JSONObject generateJsonParams() {
        JSONObject params;
        if (bannerAd_50 != null) {
            params = StatsEventHelper.generateCommonJson(bannerAd_50.getLoadedAdInfo());
        } else {
            params = null;
        }

        try {
            if (params == null) {
                params = new JSONObject();
            }
            // Unit fields are added only when the SDK data lacks them, so values the SDK already
            // supplied are kept.
            if (!params.has("adunitid")) {
                params.put("adformat", AdFormat.BANNER.getName());
                String adUnitId = mAdConfig.banner.adUnitId;
                params.put("adunitid", adUnitId);
                params.put("rulesid", AdSettingHelper.getRequestRulesId(adUnitId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public void setVisibility(int visibility) {
        if (bannerAd_50 != null && bannerAd_50.getAdView() != null) {
            bannerAd_50.getAdView().setVisibility(visibility);
        }
    }

    public int getVisibility() {
        if (bannerAd_50 != null && bannerAd_50.getAdView() != null) {
            return bannerAd_50.getAdView().getVisibility();
        }
        // With no banner or no view, the slot reports GONE.
        return View.GONE;
    }


    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Builds a new config on each call. With no ad, only the configured unit id is filled in.
     */
    public WAdConfig bannerAdInfo(HSAd ad) {
        WAdConfig bannerAdConfig = new WAdConfig();
        bannerAdConfig.adType = WAdConfig.AdType.bannerAd;
        if (ad != null) {
            bannerAdConfig.adUnitId = ad.getUnitId();
            bannerAdConfig.networkName = ad.getLoadedAdNetworkName();
            AdInfo adInfo = ad.getLoadedAdInfo();
            if (adInfo != null) {
                bannerAdConfig.networkPlacement = adInfo.getSpotId();
                // eCPM is the price per thousand impressions, so an eCPM of 2.5 gives 0.0025 per
                // impression.
                bannerAdConfig.adRevenue = adInfo.getEcpm() / 1000.0;

            }
        } else {
            bannerAdConfig.adUnitId = mAdConfig.banner.adUnitId;

        }
        AptLog.d(TAG, "bannerAdConfig adUnitId=" + bannerAdConfig.adUnitId);
        AptLog.d(TAG, "bannerAdConfig adRevenue=" + bannerAdConfig.adRevenue);
        AptLog.d(TAG, "bannerAdConfig networkPlacement=" + bannerAdConfig.networkPlacement);
        AptLog.d(TAG, "bannerAdConfig networkName=" + bannerAdConfig.networkName);
        return bannerAdConfig;
    }
}
