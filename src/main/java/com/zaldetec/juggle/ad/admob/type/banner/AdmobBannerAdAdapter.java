/*
 * Loads and places one AdMob banner on an Activity's content view, and reports its life cycle to
 * the caller's listener and to several analytics trackers. A single shared instance holds the
 * current AdView, the readiness flag and the last config. show() reuses an existing view created
 * for the same Activity; otherwise it builds a new one, loads it, and attaches load, click and
 * paid-event callbacks. Those callbacks build a config snapshot through bannerAdInfo(), which also
 * records the serving network in currentNetWork for the next will-show or ready-false report.
 * hidden() destroys the view, so the following show() starts a fresh load.
 */
package com.zaldetec.juggle.ad.admob.type.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.zaldetec.juggle.ad.admob.stats.AdmobStatsHelper;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.banner.AlBannerAdListener;
import com.zaldetec.juggle.ad.almax.type.banner.PBannerTrackHelper;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobBannerAdAdapter {
    private static final String TAG = "AdmobBannerAdAdapter";
    //如果mActivity为null，说明并未曾显示banner
    private Activity mActivity = null;
    //如果isReady为真，说明加载banner成功，可以显示
    private Boolean isReady = false;
    private WAdConfig mAdConfig;
    /**
     * Replaced by every show() call, so paid events from an older view still reach the newest
     * listener.
     */
    private StrAdInitStatusListener mInitStatusListener;
    /**
     * Non-null only from its creation in show() until hidden() destroys it; readiness and
     * visibility checks all key off it.
     */
    private AdView adView;
    /**
     * Holds the network name last recorded by bannerAdInfo() and sent with the will-show and
     * ready-false stats; it stays null until a response has been read.
     */
    public String currentNetWork = null;
    private static class SingletonHolder {
        private static AdmobBannerAdAdapter instance = new AdmobBannerAdAdapter();
    }

    private AdmobBannerAdAdapter() {
    }


    public static AdmobBannerAdAdapter getInstance() {
        return SingletonHolder.instance;
    }



    /**
     * Converts the display width from pixels to dp and asks for an anchored adaptive size at that
     * width, e.g. 1080 px at density 2.625 gives 411 dp. It needs mActivity, which show() sets.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
    }

    /**
     * Both conditions are needed: the flag alone could stay true after hidden() has destroyed the
     * view.
     */
    public Boolean isReady() {
        return isReady && adView != null;
    }


    public void show(final Activity activity, final WAdConfig adConfig, final AlBannerAdListener bannerAdListener, StrAdInitStatusListener adInitStatusListener) {
        mInitStatusListener = adInitStatusListener;

        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.bannerAd;
        mActivity = activity;

        // This is reported before the view is touched, so it reflects readiness left from the
        // previous load, not the load that may follow.
        statsWillShowReadyOrNot();
        // A view created for another Activity is destroyed here, so the checks below see null and
        // a new view is built for this Activity.
        if (null != adView && adView.getContext() != activity) {
            hidden(activity);
        }
        if (null != adView) {

            // A surviving view is visible, invisible or gone, so every branch returns and no new
            // request is made.
            if (adView.getVisibility() == View.VISIBLE) {

                return;
            } else if (adView.getVisibility() == View.INVISIBLE || adView.getVisibility() == View.GONE) {

                adView.setVisibility(View.VISIBLE);

                return;
            }
        }

        AptLog.i("创建一个新banner view");

        adView = new AdView(activity);
        adView.setAdUnitId(adConfig.banner.adUnitId);
        // The view gets the fixed 320x50 size, while the layout height below is computed
        // separately from the adaptive banner height.
        AdSize adSize = new AdSize(320, 50);
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AdmobStatsHelper.statsWaterfallRequest(mAdConfig);

        // Despite its name, this value is in pixels, because the adaptive height passes through
        // dpToPx, e.g. 50 at density 3 gives 150.
        int heightDp = dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
        int widthPx = FrameLayout.LayoutParams.MATCH_PARENT;
        int heightPx = heightDp;

        AptLog.e("widthPx--------------------" + widthPx);
        AptLog.e("heightPx--------------------" + heightPx);

        // The width wraps the ad and is centred horizontally. The space setting becomes a bottom
        // or top margin, and any location other than Bottom places the banner at the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, heightPx);
        if (adConfig.banner.location == WAdConfig.Banner.Location.Bottom) {
            layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
            layoutParams.bottomMargin = adConfig.banner.space;
        } else {
            layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
            layoutParams.topMargin = adConfig.banner.space;
        }

        activity.addContentView(adView, layoutParams);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // An impression consumes the loaded ad, so the next show() reports ready-false
                // until onAdLoaded fires again.
                isReady = false;
                AdmobStatsHelper.statsMediationShow(bannerAdInfo());
            }

            @Override
            public void onAdOpened() {
                if (null != bannerAdListener) {
                    bannerAdListener.onAdExpanded(bannerAdInfo());
                }
            }


            @Override
            public void onAdLoaded() {
                isReady = true;
                WAdConfig cfg = bannerAdInfo();

                if (null != bannerAdListener) {
                    bannerAdListener.onAdLoaded(cfg);
                }


                AdmobStatsHelper.statsWaterfallLoadSuccess(cfg);
            }

            @Override
            public void onAdClicked() {
                //广告被点击
                WAdConfig cfg = bannerAdInfo();
                if (null != bannerAdListener) {
                    bannerAdListener.onAdClicked(cfg);
                }
                AdmobStatsHelper.statsMediationClick(cfg);


                // Besides the mediation click stat, a separate s_ad_click event goes to the
                // thinking tracker. Its networkName is unset when the view had no response info.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("s_moudle_version", "22.4.0.2");
                    jsonObject.put("s_ad_plan", "s_ad_plan_admob");
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Banner);
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, cfg.networkName);
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, cfg.adUnitId);
                    GlDataManager.thinking.eventTracking("s_ad_click", jsonObject);
                } catch (JSONException e) {
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                isReady = false;
                WAdConfig cfg = bannerAdInfo();
                if (null != bannerAdListener) {
                    // The listener hears a failed load twice: once as a load failure with unit id
                    // and message, and once as a display failure with the full error text.
                    bannerAdListener.onAdLoadFailed(cfg.adUnitId, adError.getMessage());

                    bannerAdListener.onAdDisplayFailed(cfg, adError.toString());
                    AptLog.i(TAG, "onAdDisplayFailed==== placement========end");

                }

                AdmobStatsHelper.statsWaterfallLoadFail(cfg);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("s_moudle_version", "22.4.0.2");
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Banner);
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, cfg.networkName);
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, cfg.adUnitId);
                    jsonObject.put("s_ad_msg", adError.getMessage());
                    jsonObject.put("s_ad_plan", "s_ad_plan_admob");
                    PBannerTrackHelper.Companion.getInstance().trackBannerShowFail(jsonObject);
                } catch (JSONException e) {
                }
            }


        });


        // The view is captured here so the paid callback reads the unit id and response info of
        // the view it was attached to, even after hidden() has cleared adView or a newer view has
        // replaced it.
        final AdView paidView = adView;
        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                // Converts micros to currency units, e.g. 12500 micros becomes 0.0125.
                double revenue = adValue.getValueMicros() / 1000000d;
                // 广告单元ID
                String adUnitId = paidView.getAdUnitId();
                // 广告收益货币类型
                String currencyCode = adValue.getCurrencyCode();

                // 展示广告的适配器信息
                AdapterResponseInfo currentAdapterResponseInfo =
                        paidView.getResponseInfo().getLoadedAdapterResponseInfo();

                String adSourceInstanceName = currentAdapterResponseInfo.getAdSourceInstanceName();

                // 广告源名称
                String adSourceName = currentAdapterResponseInfo.getAdSourceName();

                AptLog.i(TAG, "onPaidEvent==== adSourceName=====" + adSourceName);

                // Custom event sources are replaced by their instance name; the match accepts
                // CustomEvent in any letter case, or exactly Custom Event.
                if ((("CustomEvent").compareToIgnoreCase(adSourceName) == 0)
                        || ("Custom Event").equals(adSourceName)) {
                    adSourceName = adSourceInstanceName;
                }
                AptLog.i(TAG, "onPaidEvent==== adSourceInstanceName=====" + adSourceInstanceName);
                // The snapshot is built from the current adView field, not paidView, so after
                // hidden() it carries only the configured unit id and no network.
                WAdConfig config = bannerAdInfo();
                config.adRevenue = revenue;
                AdmobStatsHelper.statsAdRevenue(config);

                mInitStatusListener.adRevenue(config);
                try {
                    PBannerTrackHelper.Companion.getInstance().addTrackObjToList(new JSONObject().put("revenue", revenue));
                } catch (JSONException e) {
                }
                try {
                    // The country defaults to EN and switches to the detected ISO country once
                    // show() has set an Activity.
                    String country = "EN";
                    if (mActivity != null) {
                        country = EmmInitInfoUtils.getISOCountry();
                    }

                    if (String.valueOf(revenue).equals("-1")) {
                        return;
                    }
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("country", country);
                    // Sent as eCPM, which is revenue times 1000, e.g. 0.0125 becomes 12.5.
                    parameters.put("ecpm_payload", String.valueOf(1000 * revenue));
                    // 放入admob点
                    parameters.put("ad_plan", "admob");

                    GlDataManager.appsflyer.adRevenue(parameters, adSourceName, revenue);
                } catch (Exception e) {
                    // no-op
                }
                try {

                    // Firebase reports apply only in the first 90 days since install. Amounts are
                    // summed into the J_Revenue_Cache preference; once the sum reaches 0.01 it is
                    // sent as one value and the cache resets. Example: a cache of 0.004 plus
                    // 0.0125 gives 0.0165, which is sent; a cache of 0.003 plus 0.004 gives 0.007,
                    // which is stored.
                    if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 90) {
                        double revenue2;
                        BigDecimal cacheDecimal = new BigDecimal(revenue);
                        String cache = VSPUtils.getInstance().getString("J_Revenue_Cache", "0.0");
                        BigDecimal sumBigDecimal = cacheDecimal.add(new BigDecimal(cache));
                        revenue2 = sumBigDecimal.doubleValue();
                        AptLog.d(TAG, "firebase TAICHI：当前revenue：" + revenue + "，存储revenue：" + revenue2);
                        if (revenue2 >= 0.01) {
                            Bundle params = new Bundle();
                            params.putString("ad_platform", "admob");
                            params.putString("ad_source", adSourceName);
                            params.putString("ad_format", WAdConfig.AdType.bannerAd.name());
                            params.putString("ad_unit_name", adUnitId);
                            params.putDouble("value", revenue2);
                            params.putString("currency", "USD");
                            AptLog.d(TAG, "firebase TAICHI：" + params);
                            GlDataManager.firebase.eventTracking("ad_impression", params);
                            GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", params);
                            VSPUtils.getInstance().putString("J_Revenue_Cache", "0.0");
                        } else {
                            VSPUtils.getInstance().putString("J_Revenue_Cache", String.valueOf(revenue2));
                        }

                        // In the first 7 days, every paid event is also sent as ad_impression_all
                        // with its own revenue rather than the cached sum.
                        if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 7) {
                            Bundle params = new Bundle();
                            params.putString("ad_platform", "admob");
                            params.putString("ad_source", adSourceName);
                            params.putString("ad_format", WAdConfig.AdType.bannerAd.name());
                            params.putString("ad_unit_name", adUnitId);
                            params.putDouble("value", revenue);
                            params.putString("currency", "USD");

                            GlDataManager.firebase.eventTracking("ad_impression_all", params);
                        }
                    }
                } catch (Exception e) {
                    // no-op
                }
            }
        });

        AptLog.i("banner ad view开始load");
    }

    /**
     * Chooses between the will-show and ready-false stats using isReady(); both carry the network
     * last recorded by bannerAdInfo().
     */
    private void statsWillShowReadyOrNot() {
        if (isReady()) {
            AdmobStatsHelper.statsMediationWillShow(mAdConfig, currentNetWork);
        } else {
            AdmobStatsHelper.statsMediationReadyFalse(mAdConfig, currentNetWork);
        }
    }


    //隐藏时销毁adView，再次显示时重新创建
    public void hidden(Activity activity) {

        // The view is destroyed rather than only hidden, so the next show() finds adView null and
        // makes a new request; with no view this does nothing.
        if (null != adView) {

            AptLog.i("banner 隐藏");
            adView.setVisibility(View.GONE);
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
            adView = null;
        }

    }

    public void setVisibility(int visibility) {

        if (null != adView) {
            adView.setVisibility(visibility);
        }

    }

    public int getVisibility() {
        if (null != adView) {
            return adView.getVisibility();
        }
        // With no view the banner reads as GONE, matching what hidden() leaves behind.
        return View.GONE;
    }


    public void setRefreshSeconds(int val) {
    }

    public void startAutoRefresh(Activity activity) {
    }

    public void stopAutoRefresh(Activity activity) {
    }


    /**
     * Builds a fresh config on each call, so listeners get a snapshot rather than mAdConfig
     * itself. With a view, it reads the unit id, the response id as placement and the serving
     * source, using the instance name for Custom Event. Without a view it falls back to
     * mAdConfig's banner unit id; if show() never ran, that read throws and the info keeps only
     * its ad type.
     */
    public WAdConfig bannerAdInfo() {
        WAdConfig info = new WAdConfig();
        info.adType = WAdConfig.AdType.bannerAd;


        try {
            if (null != adView) {
                info.adUnitId = adView.getAdUnitId();

                ResponseInfo responseInfo = adView.getResponseInfo();
                if (null != responseInfo) {
                    String s = "";
                    if (adView.getResponseInfo().getLoadedAdapterResponseInfo() != null) {
                        s = adView.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
                    }
                    if ("Custom Event".equals(s)) {
                        if (adView.getResponseInfo().getLoadedAdapterResponseInfo() != null) {
                            s = adView.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceInstanceName();
                        }
                    }
                    info.networkName = s;
                    info.networkPlacement = responseInfo.getResponseId();
                    currentNetWork = info.networkName;
                }
            } else {
                info.adUnitId = mAdConfig.banner.adUnitId;
            }

        } catch (Exception e) {
            // no-op
        }
        return info;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, int dpValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by display density and truncates the result, e.g. 50 dp at density 2.75 is 137.5
        // px and returns 137.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }
}
