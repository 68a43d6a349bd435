/*
 * Shows one AppLovin MAX adaptive banner per process over an activity's content, and reports its
 * lifecycle, clicks and revenue. show() stores the config and listeners, then reuses or replaces
 * the single MaxAdView. For a new view it sets up the layout, event listener and revenue listener,
 * then starts loading either directly or after an Amazon bid request. The MAX callbacks keep
 * isReady and currentNetWork current, turn each MaxAd into a WAdConfig through bannerAdInfo, and
 * pass it to the caller's listener, the stats helper and the data reporters. hidden() tears the
 * view down, and the visibility and refresh methods do nothing when no view exists.
 */
package com.zaldetec.juggle.ad.almax.type.banner;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.stats.MaxStatsHelper;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.StringUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class DeBannerAdAdapter {
    private static final String TAG = "DeBannerAdAdapter";
    /**
     * Network name of the last ad passed through bannerAdInfo. It is sent with the will-show and
     * ready-false stats, so it is null until the first callback.
     */
    public String currentNetWork = null;

    /**
     * Replaced on every show() call; the revenue listener calls its adRevenue for each paid
     * impression, even on a reused view.
     */
    private StrAdInitStatusListener mInitStatusListener;
    /**
     * The single banner view; null before the first show() and after hidden().
     */
    private MaxAdView adView;
    /**
     * True from onAdLoaded until the next load failure or displayed impression, so it marks a
     * loaded ad that has not yet been shown.
     */
    private boolean isReady = false;
    /**
     * Config from the latest show() call; load failures and waterfall request stats are reported
     * against it.
     */
    private WAdConfig mAdConfig;
    /**
     * Read only to get the country code for revenue reporting.
     */
    private Activity mActivity = null;
    /**
     * Chooses the load path at the end of show(): false loads MAX directly, true goes through
     * loadAmazonAd first.
     */
    private boolean isLoadedAmazon = false;

    /**
     * Lazy singleton: the holder class, and so the instance, is initialized on the first call, and
     * JVM class initialization runs that only once.
     */
    public static DeBannerAdAdapter getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static DeBannerAdAdapter instance = new DeBannerAdAdapter();
    }

    private DeBannerAdAdapter() {

    }


    /**
     * Shows the banner on the activity, creating and loading a view only when none is attached. An
     * existing view keeps its event listener, so a later call's bannerAdListener is used only when
     * a new view is made.
     */
    public void show(final Activity activity, WAdConfig mAdInfo, final AlBannerAdListener bannerAdListener, StrAdInitStatusListener initStatusListener) {
        this.mInitStatusListener = initStatusListener;
        mAdConfig = mAdInfo;
        // Writes the ad type into the caller's own config object.
        mAdConfig.adType = WAdConfig.AdType.bannerAd;
        this.mActivity = activity;
        // Runs before any view change, so the stat reflects the ready state left by the previous
        // view.
        statsWillShowReadyOrNot();
        // A view built for another activity is destroyed and nulled, so the steps below make a new
        // one for this activity.
        if (adView != null && adView.getContext() != activity) {
            hidden(activity);
        }
        // Any view still here belongs to this activity. It is left alone if visible, or made
        // visible with refresh restarted, and in both cases no new load is issued.
        if (adView != null) {
            int visibility = adView.getVisibility();
            if (visibility == View.VISIBLE) {
                return;
            } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
                adView.setVisibility(View.VISIBLE);
                adView.startAutoRefresh();
                return;
            }
        }
        AptLog.i("创建一个新banner view");
        // mAdInfo.banner must be non-null here; its adUnitId names the MAX unit.
        this.adView = new MaxAdView(mAdInfo.banner.adUnitId, activity);
        MaxAdFormat adFormat = MaxAdFormat.BANNER;
        // Adaptive height for this activity, in dp. It is converted to pixels because layout
        // params take pixels; for example, 50 dp at a density of 3 gives 150 px.
        final int heightDp = adFormat.getAdaptiveSize(activity).getHeight();
        final int heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp);
        // Tells MAX the view is sized adaptively, matching the height computed above.
        this.adView.setExtraParameter("adaptive_banner", "true");
        // adUnitId2 is read as a switch here: only the exact string "true" adds disable_precache.
        if (StringUtils.equals("true", mAdConfig.banner.adUnitId2)) {
            this.adView.setExtraParameter("disable_precache", "true");
            AptLog.e("---disable_precache----true");
        }


        // Zero keeps the SDK's refresh interval. setRefreshSeconds takes effect now because adView
        // was just assigned.
        if (mAdConfig.banner.refreshSeconds != 0) {
            setRefreshSeconds(mAdConfig.banner.refreshSeconds);
        }

        // Full width and adaptive height; the space value becomes a pixel margin on the anchored
        // edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        // Only Location.Bottom pins the banner to the bottom; any other location, including null,
        // pins it to the top.
        if (mAdInfo.banner.location == WAdConfig.Banner.Location.Bottom) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            layoutParams.bottomMargin = mAdInfo.banner.space;
        } else {
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
            layoutParams.topMargin = mAdInfo.banner.space;
        }

        // The view is added over the activity's content. It is removed again by hidden().
        activity.addContentView(adView, layoutParams);

        // Registered only on a newly created view, so every callback below uses this call's
        // bannerAdListener.
        this.adView.setListener(new MaxAdViewAdListener() {


            @Override
            public void onAdExpanded(MaxAd ad) {
                if (bannerAdListener != null) {
                    WAdConfig bannerAdInfo = bannerAdInfo(ad);
                    bannerAdListener.onAdExpanded(bannerAdInfo);
                    AptLog.i(TAG, "onAdExpanded==== placement====" + ad.getNetworkPlacement() +
                            "===unitid==" + ad.getAdUnitId() + "====name===" + ad.getNetworkName() + "====networkPlacement" + ad.getNetworkPlacement() + "====end");
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (bannerAdListener != null) {
                    WAdConfig bannerAdInfo = bannerAdInfo(ad);
                    bannerAdListener.onAdCollapsed(bannerAdInfo);
                }
                AptLog.i(TAG, "onAdCollapsed==== placement====" + ad.getNetworkPlacement() +
                        "===unitid==" + ad.getAdUnitId() + "====name===" + ad.getNetworkName() + "====networkPlacement" + ad.getNetworkPlacement() + "====end");
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {

                // A null ad is ignored, leaving isReady and the stats untouched.
                if (ad == null) {
                    return;
                }
                // Set before notifying, so a listener that calls isReady() sees true.
                isReady = true;
                WAdConfig bannerAdInfo = bannerAdInfo(ad);
                if (bannerAdListener != null) {
                    bannerAdListener.onAdLoaded(bannerAdInfo);
                }
                MaxStatsHelper.statsWaterfallLoadSuccess(bannerAdInfo);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                AptLog.i("banner load失败：" + maxError.toString());
                isReady = false;
                if (bannerAdListener != null) {
                    bannerAdListener.onAdLoadFailed(s, maxError.toString());
                }
                // The failure is counted against mAdConfig, since no MaxAd exists to describe it.
                MaxStatsHelper.statsWaterfallLoadFail(mAdConfig);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                // bannerAdInfo also updates currentNetWork with the clicked ad's network.
                WAdConfig bannerAdInfo = bannerAdInfo(ad);
                if (bannerAdListener != null) {
                    bannerAdListener.onAdClicked(bannerAdInfo);
                }
                MaxStatsHelper.statsMediationClick(bannerAdInfo);
                // Click event for the analytics reporter. A JSONException drops only this event;
                // the listener and stats have already run.
                JSONObject propertiesJSONObject = new JSONObject();
                try {
                    propertiesJSONObject.put("s_moudle_version", "12.0.0.0");
                    propertiesJSONObject.put("s_ad_plan", "s_ad_plan_max");
                    propertiesJSONObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Banner);
                    propertiesJSONObject.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
                    propertiesJSONObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
                    propertiesJSONObject.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
                    propertiesJSONObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
                    GlDataManager.thinking.eventTracking("s_ad_click", propertiesJSONObject);
                } catch (JSONException e) {
                    //全埋点数据尝试异常不抛出
                }

            }


            @Override
            public void onAdDisplayed(MaxAd ad) {
                // An impression uses up the loaded ad, so isReady stays false until a refresh
                // loads another.
                isReady = false;
                WAdConfig bannerAdInfo = bannerAdInfo(ad);
                MaxStatsHelper.statsMediationShow(bannerAdInfo);
            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (bannerAdListener != null) {
                    WAdConfig bannerAdInfo = bannerAdInfo(ad);
                    bannerAdListener.onAdDisplayFailed(bannerAdInfo, error.toString());
                }
                AptLog.i(TAG, "onAdDisplayFailed==== placement====" + ad.getNetworkPlacement() +
                        "===unitid==" + ad.getAdUnitId() + "====name===" + ad.getNetworkName() + "====networkPlacement" + ad.getNetworkPlacement() + "====end");
                //banner展示失败打点

                JSONObject propertiesJSONObject = new JSONObject();
                // The display failure is queued through PBannerTrackHelper with the error message;
                // a JSONException drops only this record.
                try {
                    propertiesJSONObject.put("s_moudle_version", "12.0.0.0");
                    propertiesJSONObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Banner);
                    propertiesJSONObject.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
                    propertiesJSONObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
                    propertiesJSONObject.put("s_ad_msg", error.getMessage());
                    propertiesJSONObject.put("s_ad_plan", "s_ad_plan_max");
                    PBannerTrackHelper.Companion.getInstance().trackBannerShowFail(propertiesJSONObject);
                } catch (JSONException e) {
                    //全埋点数据尝试异常不抛出
                }
            }
        });


        // AppLovinSdkUtils.runOnUiThread is used so the revenue listener is set on the view from
        // the main thread.
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setRevenueListener(new MaxAdRevenueListener() {

                    //appsFlyer 本次收益   收益amp打底是1000计费单位
                    @Override
                    public void onAdRevenuePaid(MaxAd ad) {
                        // Stats and the init listener get the impression first, and the revenue is
                        // queued for the banner track helper, before any of the reports below.
                        WAdConfig bannerAdInfo = bannerAdInfo(ad);
                        MaxStatsHelper.statsAdRevenue(bannerAdInfo);
                        mInitStatusListener.adRevenue(bannerAdInfo);
                        try {
                            PBannerTrackHelper.Companion.getInstance().addTrackObjToList(new JSONObject().put("revenue", ad.getRevenue()));
                        } catch (JSONException e) {
                        }
                        try {
                            // Falls back to "EN" when no activity is stored; otherwise the MAX SDK
                            // configuration's country code is used.
                            String country = "EN";
                            if (mActivity != null) {
                                AppLovinSdk sdk = AppLovinSdk.getInstance(mActivity);
                                AppLovinSdkConfiguration sdkConfiguration = sdk.getConfiguration();
                                country = sdkConfiguration.getCountryCode();
                            }
                            // A revenue of -1 returns from the whole callback, so it also skips
                            // the Firebase accounting further down.
                            if (ad.getRevenue() == -1) {
                                return;
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("country", country);
                            // Per-impression revenue scaled to a per-thousand value; for example,
                            // 0.002 becomes 2.0.
                            params.put("ecpm_payload", String.valueOf(ad.getRevenue() * 1000));
                            params.put("ad_plan", "max");
                            GlDataManager.appsflyer.adRevenue(params, ad.getNetworkName(), ad.getRevenue());
                        } catch (Exception e) {
                        }
                        //安装前90天累计收益上报firebase，前7天另报ad_impression_all

                        try {
                            // Firebase reporting runs only in the first 90 days after install.
                            // Small revenues are summed in the stored J_Revenue_Cache string until
                            // the total reaches 0.01. For example, a cache of 0.004 plus 0.003
                            // stores 0.007; a following 0.004 reaches 0.011, which is sent, and
                            // the cache is reset to 0.0.
                            if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 90) {

                                double revenue = ad.getRevenue();
                                //原始收益
                                BigDecimal newRevenueDecimal = new BigDecimal(revenue);
                                //缓存的收益
                                String oldRevenueStr = VSPUtils.getInstance().getString("J_Revenue_Cache", "0.0");
                                //转换历史收益
                                BigDecimal oldRevenueDecimal = new BigDecimal(oldRevenueStr);
                                //相加
                                oldRevenueDecimal = newRevenueDecimal.add(oldRevenueDecimal);
                                //转换
                                double oldRevenue = oldRevenueDecimal.doubleValue();

                                AptLog.d(TAG, "firebase TAICHI：当前revenue：" + revenue + "，存储revenue：" + oldRevenue);
                                if (oldRevenue >= 0.01) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ad_platform", "appLovin");
                                    bundle.putString("ad_source", ad.getNetworkName());
                                    bundle.putString("ad_format", ad.getFormat().getDisplayName());
                                    bundle.putString("ad_unit_name", ad.getAdUnitId());
                                    // value is the accumulated sum, including this impression's revenue.
                                    bundle.putDouble("value", oldRevenue);
                                    bundle.putString("currency", "USD");

                                    AptLog.d(TAG, "firebase TAICHI：" + bundle);
                                    // The same bundle is sent under two event names.
                                    GlDataManager.firebase.eventTracking("ad_impression", bundle);
                                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", bundle);

                                    //缓存清空
                                    VSPUtils.getInstance().putString("J_Revenue_Cache", "0.0");
                                } else {
                                    //缓存
                                    VSPUtils.getInstance().putString("J_Revenue_Cache", String.valueOf(oldRevenue));
                                }

                                // In the first 7 days every impression is also sent on its own
                                // with its raw revenue, whether or not the running total was
                                // reported above.
                                if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 7) {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("ad_platform", "appLovin");
                                    bundle.putString("ad_source", ad.getNetworkName());
                                    bundle.putString("ad_format", ad.getFormat().getDisplayName());
                                    bundle.putString("ad_unit_name", ad.getAdUnitId());
                                    bundle.putDouble("value", revenue);
                                    bundle.putString("currency", "USD");

                                    AptLog.d(TAG, "firebase TAICHI：" + bundle);
                                    GlDataManager.firebase.eventTracking("ad_impression_all", bundle);
                                }

                            }
                        } catch (Exception e) {
                        }


                    }
                });
            }
        });


        // Starts the load, either directly or through loadAmazonAd. In both paths the waterfall
        // request stat is counted when loadAd is issued.
        if (!isLoadedAmazon) {
            adView.loadAd();
            adView.startAutoRefresh();
            statsWaterfallRequest();

        } else {
            loadAmazonAd(activity);
            isLoadedAmazon = true;
        }

        AptLog.i("banner ad view开始load");
    }

    /**
     * Asks the Amazon SDK for a standard banner-size bid, then loads MAX with the bid response or
     * error attached as a local extra parameter. A 7-second timer loads MAX without Amazon data if
     * neither callback has set the flag by then.
     */
    private void loadAmazonAd(Activity activity) {
        MaxAdFormat adFormat = MaxAdFormat.BANNER;
        // Fixed banner size, not the adaptive height used for the view.
        AppLovinSdkUtils.Size adSize = adFormat.getSize();
        DTBAdSize myDtbAdSize = new DTBAdSize(adSize.getWidth(), adSize.getHeight(),
                "YOUR_AMAZON_SLOT_ID");
        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(myDtbAdSize);
        // Set by either callback; the timer loads only if it can switch this flag from false to
        // true.
        final AtomicBoolean isCallBack = new AtomicBoolean(false);
        AptLog.d("Amazon----------" + "load1");
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(final DTBAdResponse dtbAdResponse) {
                AptLog.d("Amazon----------" + "load-success");
                // adView may have been destroyed by hidden() while waiting, in which case nothing
                // is loaded.
                if (adView != null) {
                    isCallBack.set(true);
                    adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    adView.loadAd();
                    adView.startAutoRefresh();
                    statsWaterfallRequest();
                }
            }

            @Override
            public void onFailure(final AdError adError) {
                AptLog.d("Amazon----------" + "load-error");
                if (adView != null) {
                    isCallBack.set(true);
                    adView.setLocalExtraParameter("amazon_ad_error", adError);
                    adView.loadAd();
                    adView.startAutoRefresh();
                    statsWaterfallRequest();
                }
            }
        });

        // 7秒内Amazon未回调则直接加载MAX广告
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    AptLog.d("Amazon----------" + "load-run" + isCallBack);
                    if (isCallBack.compareAndSet(false, true)) {
                        AptLog.d("Amazon----------" + "load-timer--" + isCallBack);
                        if (adView != null) {
                            adView.loadAd();
                            adView.startAutoRefresh();
                            statsWaterfallRequest();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cancelling in finally ends the timer's thread after its single run.
                    timer.cancel();
                }
            }
        };
        timer.schedule(timerTask, 7 * 1000);

    }

    /**
     * Boxed result; true only when a loaded, undisplayed ad and an existing view are both present.
     */
    public Boolean isReady() {
        return (isReady && adView != null);
    }


    /**
     * Counts either a will-show or a ready-false stat for the current config, tagged with the last
     * known network.
     */
    private void statsWillShowReadyOrNot() {
        if (isReady()) {
            MaxStatsHelper.statsMediationWillShow(mAdConfig, currentNetWork);
        } else {
            MaxStatsHelper.statsMediationReadyFalse(mAdConfig, currentNetWork);
        }
    }

    private void statsWaterfallRequest() {
        MaxStatsHelper.statsWaterfallRequest(mAdConfig);
    }

    /**
     * Full teardown: refresh stops, the view leaves its parent and is destroyed, and the nulled
     * field makes the next show() build and load a new view.
     */
    public void hidden(Activity activity) {
        if (adView != null) {
            AptLog.i("banner 隐藏");
            adView.stopAutoRefresh();
            adView.setVisibility(View.GONE);
            // The parent check covers a view that is not attached to any layout.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Changes visibility only, and refresh keeps running, unlike in hidden(). A later show() makes
     * a hidden view visible again.
     */
    public void setVisibility(int visibility) {

        if (adView != null) {

            adView.setVisibility(visibility);


        }
    }

    /**
     * Reports GONE when no view exists, so callers see an absent banner as hidden.
     */
    public int getVisibility() {

        if (adView != null) {
            return adView.getVisibility();
        } else {
            return View.GONE;
        }
    }

    /**
     * Both refresh methods do nothing when no view exists.
     */
    public void startAutoRefresh(Activity activity) {

        if (adView != null) {
            adView.startAutoRefresh();
        }
    }

    public void stopAutoRefresh(Activity activity) {
        if (adView != null) {

            adView.stopAutoRefresh();
        }
    }

    /**
     * Passed as a string extra parameter. Without a view the value is dropped, not kept for later.
     */
    public void setRefreshSeconds(int refreshSeconds) {
        if (adView != null) {
            adView.setExtraParameter("ad_refresh_seconds", String.valueOf(refreshSeconds));
        }
    }

    /**
     * Builds a fresh WAdConfig from the ad's identifiers, and as a side effect records the ad's
     * network in currentNetWork.
     */
    public WAdConfig bannerAdInfo(MaxAd ad) {
        WAdConfig mAdInfo = new WAdConfig();
        mAdInfo.adType = WAdConfig.AdType.bannerAd;
        mAdInfo.adUnitId = ad.getAdUnitId();
        mAdInfo.networkName = ad.getNetworkName();
        mAdInfo.networkPlacement = ad.getNetworkPlacement();
        mAdInfo.adCreateId = ad.getCreativeId();
        mAdInfo.adCreateReviewId = ad.getAdReviewCreativeId();
        currentNetWork = ad.getNetworkName();
        // A revenue of -1 is skipped, leaving adRevenue at its default.
        if (ad.getRevenue() != -1) {
            mAdInfo.adRevenue = ad.getRevenue();
        }
        return mAdInfo;
    }
}
