/*
 * Loads and shows one AdMob interstitial ad through a process-wide singleton, passes SDK events on
 * to the caller's load, show and init listeners, and reports load, show, click, close and revenue
 * events to the GlDataManager trackers and AdmobStatsHelper. load sends a request unless an ad is
 * already ready or a request is in flight; the SDK load callback then stores the ad, sets isReady
 * and fans out through invokeAdLoaded or invokeAdLoadFailed. showWithSceneID needs a ready ad: it
 * attaches full-screen callbacks, shows on the UI thread, and drops the ad on dismissal or show
 * failure so that a later load can fetch a new one. Flags, timestamps, the current network name,
 * the scene ID and the last config, activity and listeners live in shared fields, so load or
 * showWithSceneID must run before any method that reads mAdConfig.
 */
package com.zaldetec.juggle.ad.admob.type.interstitial;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zaldetec.juggle.ad.admob.stats.AdmobStatsHelper;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds at most one loaded ad, in mInterstitialAd. The isReady, isLoading,
 * loadingTime and showingTime fields together track where that ad is in its load, show and close
 * cycle.
 */
public class AdmobInterstitialAdManager {
    private static final String TAG = "AdmobInterstitialAdManager";

    /**
     * Set true only in onAdLoaded. It is cleared before and during a show and on load failure;
     * isReady() also requires a non-null ad.
     */
    private Boolean isReady = false;  //是否已加载好
    private PluInterstitialAdLoadListener mInterstitialAdLoadListener;
    private RepInterstitialAdShowListener mInterstitialAdShowListener;
    private StrAdInitStatusListener mInitStatusListener;

    /**
     * The last config passed to load or showWithSceneID. Its unit ID is the fallback in
     * trasfromAdInfo and is used by every HSData report, so it is null until one of those calls
     * has run.
     */
    public WAdConfig mAdConfig;
    public Activity mActivity = null;
    /**
     * Refreshed as a side effect of each trasfromAdInfo call that finds an adapter response, then
     * reused by the show-ready and show-start reports and the WillShow stats.
     */
    public String currentNetWork = null;
    /**
     * The scene of the latest show call. It is tagged onto show, click, close and revenue events,
     * including those fired later by SDK callbacks.
     */
    public String sceneIDStr = "default";
    // 广告加载状态
    Boolean isLoading = false;
    // 广告加载时间
    long loadingTime = 0L; // loadingTime 相当于 isLoading 一样只要有就为为加载中
    // 上次的广告加载时间
    long lastLoadTime = 0L;
    //广告展示时间
    long showingTime = 0L;
    /**
     * Holds the SDK's message from the last failed load and is cleared on success. A show
     * attempted while nothing is ready or loading reports it.
     */
    String loadFailMsg = "";
    /**
     * Counts show attempts made while no ad was ready and none was loading. It only grows, and it
     * is added to the event once it exceeds 3.
     */
    int defaultTimes = 0;
    // 插屏广告
    private InterstitialAd mInterstitialAd;

    /**
     * A private constructor plus the holder class below gives lazy, thread-safe creation through
     * JVM class initialisation on the first getInstance call.
     */
    private AdmobInterstitialAdManager() {
    }

    private static class SingletonHolder {
        private static AdmobInterstitialAdManager instance = new AdmobInterstitialAdManager();
    }

    public static AdmobInterstitialAdManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Starts one load, or answers at once. If an ad is already ready, the listener gets success
     * immediately. If a request is already in flight, the listener gets a failure. Both early
     * exits are logged through loadfail without touching state.
     */
    public void load(final Activity activity, final WAdConfig adConf, final PluInterstitialAdLoadListener interstitialAdLoadListener, final StrAdInitStatusListener initStatusListener) {
        // 广告配置
        mAdConfig = adConf;
        // This writes into the caller's config object, so the caller's copy is marked as an
        // interstitial too.
        mAdConfig.adType = WAdConfig.AdType.interstitialAd;
        // activity赋值
        mActivity = activity;
        // 广告加载监听
        mInterstitialAdLoadListener = interstitialAdLoadListener;
        // 初始化监听
        mInitStatusListener = initStatusListener;
        AptLog.e(TAG, "Interstitial re-----1--- " + adConf.interstitial.admobUnitId);
        // 判断广告是否已经准备好了
        if (isReady()) {
            AptLog.i(TAG, "jsdk=10011 admob interstitial ad is ready, not to reload");
            if (interstitialAdLoadListener != null) {
                interstitialAdLoadListener.onInterstitialLoadSuccess(adConf);
            }
            JSONObject info = new JSONObject();
            try {
                info.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConf.interstitial.admobUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // loadingTime is 0 when an ad is ready, so the load-end report sent from here records
            // a load time of 0.
            loadfail(info, "jsdk=10011 admob interstitial ad is ready, not to reload");
            return;
        }
        AptLog.e(TAG, "Interstitial re-----2--- " + adConf.interstitial.admobUnitId);
        // 判断是否正在加载
        if (isLoading) {
            AptLog.i(TAG, "jsdk=10031 admob interstitial ad is loading, this call to load is invalid");
            if (interstitialAdLoadListener != null) {
                interstitialAdLoadListener.onInterstitialLoadFail(adConf.interstitial.admobUnitId, "jsdk=10031 admob interstitial ad is loading, this call to load is invalid");
            }
            JSONObject info = new JSONObject();
            try {
                info.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConf.interstitial.admobUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Here loadingTime still holds the in-flight request's start, so the load-end report
            // carries the elapsed time of that other request.
            loadfail(info, "jsdk=10031 admob interstitial ad is loading, this call to load is invalid");
            return;
        }
        AptLog.e(TAG, "Interstitial re-------- " + adConf.interstitial.admobUnitId);
        //JL数据上报
        AdmobStatsHelper.statsWaterfallRequest(mAdConfig);


        // A default request with no extras. Targeting would be added through this builder.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The SDK delivers the result later through this callback. The flags and timestamps set
        // just after this call therefore describe the request from the moment it is issued.
        InterstitialAd.load(activity, adConf.interstitial.admobUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        AptLog.d(TAG, "clear_load onAdLoaded: interstitialAd" + interstitialAd.toString());
                        AptLog.d(TAG, "Interstitial adapter class name: " + interstitialAd.getResponseInfo().getMediationAdapterClassName());
                        // The ad must be stored before the paid listener is attached and before
                        // invokeAdLoaded, because trasfromAdInfo reads unit ID, network and
                        // response ID from this field.
                        mInterstitialAd = interstitialAd;
                        isReady = true;
                        //设置价格回调
                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AptLog.e(TAG, "Interstitial re-----onPaidEvent--- ");
                                invokeAdRevenuePaid(adValue);
                            }
                        });
                        //对外输出广告成功回调
                        invokeAdLoaded();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Dropping the reference makes isReady() false even if the flag were
                        // stale, and trasfromAdInfo falls back to the configured unit ID.
                        mInterstitialAd = null;
                        isReady = false;
                        //对外输出广告失败回调
                        invokeAdLoadFailed(loadAdError);
                        //JL数据上报
                        AdmobStatsHelper.statsWaterfallLoadFail(mAdConfig);
                    }
                });
        // isLoading stays true until invokeAdLoaded or invokeAdLoadFailed clears it; until then
        // further load calls are rejected.
        isReady = false;
        isLoading = true;
        // loadingTime measures this request for the load-end report and is zeroed once that report
        // is sent. lastLoadTime keeps the start for later show events.
        loadingTime = System.currentTimeMillis();
        lastLoadTime = System.currentTimeMillis();
        //计时数据上报
        requestActionTrack();
    }

    // 判断广告是否已经准备好了
    public Boolean isReady() {
        //判断是否加载好广告且广告对象是否为空
        return isReady && mInterstitialAd != null;
    }

    // 播放广告，SceneID 默认“default”
    public void showWithSceneID(String SceneID, final Activity activity, final WAdConfig adConf, final RepInterstitialAdShowListener interstitialAdShowListener, final StrAdInitStatusListener initStatusListener) {
        // Stores the activity, config, listeners and scene before any reporting, because the stats
        // and HS reports read these fields.
        mActivity = activity;
        mAdConfig = adConf;
        adConf.adType = WAdConfig.AdType.interstitialAd;
        // 广告显示监听
        mInterstitialAdShowListener = interstitialAdShowListener;
        // 初始化监听
        mInitStatusListener = initStatusListener;
        //赋值SceneID
        sceneIDStr = SceneID;
        //JL数据上报(show)
        AdmobStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.interstitialAd);

        // The ready branch attaches callbacks, shows, and reports a "ready" show action. The other
        // branch reports the error to the listener and records why nothing was shown.
        if (mInterstitialAd != null && isReady()) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    invokeAdClicked();
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    invokeAdClose();
                    // A shown ad is single-use, so the reference is dropped. load then passes its
                    // ready check and can request a new ad.
                    mInterstitialAd = null;
                    showingTime = 0L;
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    invokeAdDisplayFailed(adError);
                    mInterstitialAd = null;
                }
                @Override
                public void onAdImpression() {
                    // Impression stats are built from trasfromAdInfo while the ad is still held,
                    // so network and response ID are present.
                    super.onAdImpression();
                    //JL数据上报
                    AdmobStatsHelper.statsMediationShow(trasfromAdInfo());
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    isReady = false;
                    invokeAdDisplayed();
                }
            });
            // Clearing the flag before show means a second show call made before
            // onAdShowedFullScreenContent takes the not-ready branch instead of showing the same
            // ad twice.
            isReady = false;
            //jl数据上报（WillShow），表示即将发起广告展示请求
            AdmobStatsHelper.statsMediationWillShow(mAdConfig, currentNetWork);
            // The SDK requires the show call on the main thread. The callers of this method may be
            // on any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialAd.show(activity);
                }
            });


            // The s_ad_loadingtime here is the time since the last load request started, for
            // example a load at t=1000 ms and a show at t=6000 ms gives 5000.
            JSONObject info = new JSONObject();
            try {
                info.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                info.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConf.interstitial.admobUnitId);
                info.put("s_ad_sceneid", sceneIDStr);
                info.put("s_moudle_version", "22.4.0.2");
                info.put("s_net_work", currentNetWork);
                info.put("s_ad_plan", "s_ad_plan_admob");
                info.put("s_ad_ready", "ready");
                info.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                // The network type is stored first and then read back, so the event carries the
                // current connection.
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                info.put("s_network_state", VSPUtils.getInstance().getNetworkType());// 网络类型
                GlDataManager.thinking.eventTracking("s_ad_show_action", info);
                //Hserver数据上报
                reportAdShowReady("ready");
                // reportAdShowStart stamps showingTime; the close report later subtracts it to get
                // the show duration.
                reportAdShowStart();
            } catch (JSONException e) {

            }
        } else {
            // Reached when no ad is held or the flag is clear, for example after a dismissed ad
            // when no new load has been made.
            AdmobStatsHelper.statsMediationReadyFalse(mAdConfig, currentNetWork);
            AptLog.i(TAG, "没有缓存");
            // 没有缓存
            if (interstitialAdShowListener != null) {
                interstitialAdShowListener.onInterstitialAdShowError(trasfromAdInfo(), "admob interstitial ad not ready!");
            }


            JSONObject info = new JSONObject();
            try {
                info.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                info.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConf.interstitial.admobUnitId);
                info.put("s_moudle_version", "22.4.0.2");//当前SDK版本号
                info.put("s_ad_sceneid", SceneID);//广告位置
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                //網络類型
                info.put("s_network_state", VSPUtils.getInstance().getNetworkType());// 网络类型
                // "loading" means a request is in flight, and the time counts from its start.
                // "default" means nothing is loading and the last failure message is attached.
                if (isLoading) {
                    info.put("s_ad_ready", "loading");
                    info.put("s_ad_loadingtime", System.currentTimeMillis() - loadingTime);
                } else {
                    info.put("s_ad_ready", "default");
                    defaultTimes++;
                    // Example: the fourth not-ready, not-loading call makes defaultTimes 4, so
                    // s_ad_default=4 is added; the first three calls omit it.
                    if(defaultTimes>3){
                        info.put("s_ad_default", defaultTimes);
                    }
                    info.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                    info.put("s_ad_msg", loadFailMsg);
                }
                info.put("s_ad_plan", "s_ad_plan_admob");
                //Nework
                info.put("s_net_work", currentNetWork);
                GlDataManager.thinking.eventTracking("s_ad_show_action", info);

                //Hserver数据上报
                reportAdShowReady("load_default");
                reportAdShowStart();

            } catch (JSONException e) {

            }
        }
    }

    //**暴露给外部的 start
    public void invokeAdLoaded() {
        // 此处设置加载状态
        isLoading = false;
        loadFailMsg = "";
        WAdConfig adInfo = trasfromAdInfo();
        //JL数据上报
        AdmobStatsHelper.statsWaterfallLoadSuccess(adInfo);
        // The load listener is notified before the init listener's adReadyNotify, and both get the
        // same trasfromAdInfo result.
        if (mInterstitialAdLoadListener != null) {
            mInterstitialAdLoadListener.onInterstitialLoadSuccess(adInfo);
        }
        if (mInitStatusListener != null) {
            AptLog.i("回调初始化load成功");
            mInitStatusListener.adReadyNotify(adInfo);
        }


        JSONObject info = new JSONObject();
        try {
            info.put("s_moudle_version", "22.4.0.2");
            info.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            info.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.networkName);
            info.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.adUnitId);
            info.put("s_ad_plan", "s_ad_plan_admob");
            GlDataManager.thinking.eventTracking("s_ad_load_success", info);
            //Hserver数据上报
            reportAdLoadEndSuccess(adInfo);
            loadingTime = 0L;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears isLoading so the next load can proceed. It keeps the SDK message for later show
     * events and sends the failure reports before zeroing loadingTime.
     */
    public void invokeAdLoadFailed(LoadAdError loadAdError) {
        // 此处设置加载状态
        isLoading = false;
        if (mInterstitialAdLoadListener != null) {
            // Uses the configured unit ID because no ad object exists after a failed load.
            mInterstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.admobUnitId, loadAdError.getMessage());
        }
        JSONObject info = new JSONObject();
        try {
            info.put("s_ad_load_fail_num_test", 1);
            info.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.admobUnitId);
            loadFailMsg = loadAdError.getMessage();
            loadfail(info, loadFailMsg);
            loadingTime = 0L;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats load with the activity, config and listeners stored by the last load or show call.
     * Before either has run, mAdConfig is null and load throws on its first line.
     */
    public void reloadInterstitialAd() {
        load(mActivity, mAdConfig, mInterstitialAdLoadListener, mInitStatusListener);
    }

    /**
     * Fired from onAdShowedFullScreenContent. The ad is still held at that point, so network and
     * unit ID come from the loaded response.
     */
    public void invokeAdDisplayed() {
        WAdConfig adInfo = trasfromAdInfo();
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdShowSuccess(adInfo);
        }

        JSONObject info = new JSONObject();
        try {
            info.put("s_moudle_version", "22.4.0.2");
            info.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            info.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.networkName);
            info.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.adUnitId);
            info.put("s_ad_plan", "s_ad_plan_admob");
            info.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_success", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fired on dismissal before the callback nulls the ad. The close report can therefore still
     * read network and placement from the loaded ad.
     */
    public void invokeAdClose() {
        WAdConfig adInfo = trasfromAdInfo();
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClosed(adInfo);
        }

        //Hserver数据上报
        reportAdShowEnd(adInfo);
    }

    /**
     * Sends the stats click first, then the listener, then the tracked and HS click events, all
     * with the same ad info.
     */
    public void invokeAdClicked() {
        WAdConfig adInfo = trasfromAdInfo();
        //JL数据上报
        AdmobStatsHelper.statsMediationClick(adInfo);

        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClicked(adInfo);
        }

        JSONObject info = new JSONObject();
        try {
            info.put("s_moudle_version", "22.4.0.2");
            info.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            info.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.networkName);
            info.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.adUnitId);
            info.put("s_ad_plan", "s_ad_plan_admob");
            info.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_click", info);
            //Hserver数据上报
            reportAdClick(adInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the SDK's show error to the listener and tracker. The callback then drops the ad so
     * that a reload is possible.
     */
    public void invokeAdDisplayFailed(AdError adError) {

        WAdConfig adInfo = trasfromAdInfo();
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdShowError(adInfo, adError.getMessage());
        }


        JSONObject info = new JSONObject();
        try {
            info.put("s_moudle_version", "22.4.0.2");
            info.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            info.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.networkName);
            info.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.adUnitId);
            info.put("s_ad_msg", adError.getMessage());
            info.put("s_ad_plan", "s_ad_plan_admob");
            info.put("s_ad_sceneid", sceneIDStr);

            GlDataManager.thinking.eventTracking("s_ad_show_fail", info);
        } catch (JSONException e) {
        }
    }

    /**
     * Converts the SDK's micro-units to a plain amount and sends it to the init listener, stats,
     * the tracker, HSData, AppsFlyer and Firebase. For example, valueMicros 12500 gives revenue
     * 0.0125 and an ecpm_payload of 12.5.
     */
    public void invokeAdRevenuePaid(final AdValue adValue) {
        long valueMicros = adValue.getValueMicros();//带*10^6倍
        AptLog.e(TAG, "Interstitial re-----valueMicros--- " + valueMicros);
        double revenue = (double) valueMicros / 1000000;//转换去除*10^6
        AptLog.e(TAG, "Interstitial re-----revenue--- " + revenue);
        adValue.getCurrencyCode();
        // Builds a fresh config from the current ad and stores the revenue on it. mAdConfig is
        // left unchanged.
        WAdConfig curAdInfo = trasfromAdInfo();
        curAdInfo.adRevenue = revenue;
        if (mInitStatusListener != null) {
            mInitStatusListener.adRevenue(curAdInfo);
        }
        //JL数据上报
        AdmobStatsHelper.statsAdRevenue(curAdInfo);
        try {
            String countryCode;
            // Falls back to "EN" when no activity has been stored.
            if (mActivity != null) {
                countryCode = EmmInitInfoUtils.getISOCountry();
            } else {
                countryCode = "EN";
            }
            if (String.valueOf(revenue).equals("-1")) {
                return;
            }
            AptLog.e(TAG, "Interstitial re-----thinking.adRevenue ");
            GlDataManager.thinking.adRevenue("admob_sdk_ad_revenue", revenue, countryCode, curAdInfo.networkName, curAdInfo.adUnitId, "INTER",
                    "", "", "", sceneIDStr);
            //Hserver数据上报
            reportAdImpressionRevenue(curAdInfo);
            // ecpm_payload is the single impression's revenue times 1000, the per-thousand rate
            // implied by this one impression.
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("country", countryCode);
            extraMap.put("ecpm_payload", String.valueOf(revenue * 1000));
            extraMap.put("ad_plan", "admob");
            GlDataManager.appsflyer.adRevenue(extraMap, curAdInfo.networkName, revenue);
        } catch (Exception e) {
        }

        //上报firebase value
        try {
            // Firebase reporting runs only during the first 90 days since install. Revenue is
            // buffered in the preferences key J_Revenue_Cache and sent once the running sum
            // reaches 0.01.
            if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 90) {
                BigDecimal decimal = new BigDecimal(revenue);
                String cachedRevenueStr = VSPUtils.getInstance().getString("J_Revenue_Cache", "0.0");
                // BigDecimal addition avoids adding more double rounding to the running sum before
                // it is compared with the threshold.
                BigDecimal cachedRevenue = new BigDecimal(cachedRevenueStr);
                BigDecimal revenueSumDecimal = decimal.add(cachedRevenue);
                double revenueSum = revenueSumDecimal.doubleValue();
                AptLog.d(TAG, "firebase TAICHI：当前revenue：" + revenue + "，存储revenue：" + revenueSum);
                // Example: a cache of 0.003 plus 0.004 gives 0.007, which is stored. The next
                // 0.005 gives 0.012, which is sent as value 0.012, and the cache is reset to
                // "0.0".
                if (revenueSum >= 0.01) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", "admob");
                    bundle.putString("ad_source", curAdInfo.networkName);
                    bundle.putString("ad_format", curAdInfo.adType.name());
                    bundle.putString("ad_unit_name", curAdInfo.adUnitId);
                    // The event carries the running sum that reached the 0.01 threshold above.
                    bundle.putDouble("value", revenueSum);
                    bundle.putString("currency", "USD");
                    AptLog.d(TAG, "firebase TAICHI：" + bundle);
                    GlDataManager.firebase.eventTracking("ad_impression", bundle);
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", bundle);
                    VSPUtils.getInstance().putString("J_Revenue_Cache", "0.0");
                } else {
                    String revenueSumStr = String.valueOf(revenueSum);
                    VSPUtils.getInstance().putString("J_Revenue_Cache", revenueSumStr);
                }

                // During the first 7 days, each impression is also sent unbuffered with its own
                // revenue, whether or not the threshold above was reached.
                if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 7) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", "admob");
                    bundle.putString("ad_source", curAdInfo.networkName);
                    bundle.putString("ad_format", curAdInfo.adType.name());
                    bundle.putString("ad_unit_name", curAdInfo.adUnitId);
                    bundle.putDouble("value", revenue);
                    bundle.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("ad_impression_all", bundle);
                }
            }
        } catch (Exception e) {

        }
    }

    //计时数据上报
    public void requestActionTrack() {
        // Called once per issued load request, right after the state is set. It also sends the HS
        // load-start report, which reads mAdConfig.
        JSONObject info = new JSONObject();
        try {
            info.put("s_moudle_version", "22.4.0.2");
            info.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            info.put("s_ad_plan", "s_ad_plan_admob");
            GlDataManager.thinking.eventTracking("s_ad_request_test", info);
            //Hserver数据上报
            reportAdLoadStart();
        } catch (JSONException e) {
        }
    }
    
    //** 暴露给外部的 end

    //**内部方法 start
    //adInfo 转 参数
    public WAdConfig trasfromAdInfo() {
        // Builds a new config for callbacks and reports. From a held ad it takes the unit ID,
        // adapter source name and response ID as networkPlacement. Without a held ad only the
        // configured unit ID is set, which requires mAdConfig.
        WAdConfig adConfig = new WAdConfig();
        adConfig.adType = WAdConfig.AdType.interstitialAd;
        if (mInterstitialAd != null) {
            adConfig.adUnitId = mInterstitialAd.getAdUnitId();
            AdapterResponseInfo loadedAdapterResponseInfo = mInterstitialAd.getResponseInfo().getLoadedAdapterResponseInfo();
            if (loadedAdapterResponseInfo != null) {
                String networkName = loadedAdapterResponseInfo.getAdSourceName();
                // Mediated custom events report a generic source name, so the instance name is
                // used to tell networks apart.
                if ("Custom Event".equals(networkName)) {
                    networkName = loadedAdapterResponseInfo.getAdSourceInstanceName();
                }
                adConfig.networkName = networkName;
                // 记录当前网络名称
                currentNetWork = networkName;
            }
            // networkPlacement carries the response ID, which is what the HS reports send as
            // placement.
            adConfig.networkPlacement = mInterstitialAd.getResponseInfo().getResponseId();
        }else{
            adConfig.adUnitId = mAdConfig.interstitial.admobUnitId;
        }
        return adConfig;
    }

    /**
     * Reads the long stored under "dtime" in the private "decisiontime" preferences. It returns 0
     * when the key is missing or on any exception, such as a null activity.
     */
    private long getDecisiontime() {
        long dtime = 0;
        try {
            SharedPreferences customSP = mActivity.getSharedPreferences("decisiontime", Activity.MODE_PRIVATE);
            dtime = customSP.getLong("dtime", 0);
        } catch (Exception e) {
        }
        return dtime;
    }

    //loadfail 传 参数
    private void loadfail(JSONObject info, String AdInfo) {
        // Adds the shared fields and message to a caller-built object that already holds the unit
        // ID, sends the fail event, and then sends the HS load-end failure.
        try {
            info.put("s_moudle_version", "22.4.0.2");
            info.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            info.put("s_ad_msg", AdInfo);
            info.put("s_ad_plan", "s_ad_plan_admob");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", info);
            //Hserver数据上报
            reportAdLoadEndFail();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //** 内部方法 end
    public void destroy() {
        // Only the reference is released. isReady() then returns false because it also requires a
        // held ad.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }
    //**To B发送数据 start
    //Load_Start
    public void reportAdLoadStart() {
        // Network and placement come from the caller's config rather than a loaded ad, because no
        // ad exists yet at load start.
        JSONObject object = new JSONObject();
        try {
            object.put("s_moudle_version", "22.4.0.2");
            object.put("s_ad_plan", "s_ad_plan_admob");
            object.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            object.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            object.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            object.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.admobUnitId);
            object.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Load_End  success
    private void reportAdLoadEndSuccess(WAdConfig adInfo) {
        // The load time is the time since loadingTime; invokeAdLoaded zeroes loadingTime only
        // after this runs. The error code 0 marks success.
        JSONObject object = new JSONObject();
        try {
            object.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            object.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 1);
            object.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadingTime);
            object.put(PeDataSDKEvent.HS_AD_NETWORK, adInfo.networkName);
            object.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, adInfo.adCreateId);
            object.put(PeDataSDKEvent.HS_AD_UNIT_ID, adInfo.adUnitId);
            object.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.networkPlacement);
            object.put(PeDataSDKEvent.HS_AD_ERROR_CODE, 0);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Load_End fail
    private void reportAdLoadEndFail() {
        JSONObject object = new JSONObject();
        try {
            object.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            object.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            // A zero loadingTime means no request is being timed, as when load returns early
            // because an ad is ready, so the time is reported as 0 instead of the full epoch
            // value.
            object.put(PeDataSDKEvent.HS_AD_LOAD_TIME, loadingTime == 0L ? 0L : System.currentTimeMillis() - loadingTime);
            object.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            object.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, mAdConfig.adCreateId);
            object.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.admobUnitId);
            object.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Show_Ready
    private void reportAdShowReady(String is_ready) {
        JSONObject object = new JSONObject();
        try {
            object.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            object.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            object.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            object.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.admobUnitId);
            object.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            // Only the literal "ready" gives 1; "load_default" and any other value give 0.
            object.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(is_ready) ? 1 : 0);
            AptLog.d("clear3 admob inter isReady==" + isReady + " is_ready===" + is_ready + " isReady()===" + isReady());

            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Show_Start
    private void reportAdShowStart() {
        // Set even when nothing is shown, so a later close measures from the most recent show
        // call.
        showingTime = System.currentTimeMillis();
        JSONObject object = new JSONObject();
        try {
            object.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            object.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            object.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            object.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.admobUnitId);
            object.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Show_End
    private void reportAdShowEnd(WAdConfig adInfo) {
        JSONObject object = new JSONObject();
        try {
            // The show duration is the time since the last reportAdShowStart. showingTime is reset
            // to 0 after the event is sent.
            object.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showingTime);
            object.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            object.put(PeDataSDKEvent.HS_AD_NETWORK, adInfo.networkName);
            object.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.networkPlacement);
            object.put(PeDataSDKEvent.HS_AD_UNIT_ID, adInfo.adUnitId);
            object.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            object.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, object);
            showingTime = 0l;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Impression_Revenue
    private void reportAdImpressionRevenue(WAdConfig curAdInfo) {
        try {
            JSONObject object = new JSONObject();
            object.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            object.put(PeDataSDKEvent.HS_AD_NETWORK, curAdInfo.networkName);
            // Placement comes from mAdConfig here, while network and unit ID come from the loaded
            // ad. The currency is fixed to "USD".
            object.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            object.put(PeDataSDKEvent.HS_AD_UNIT_ID, curAdInfo.adUnitId);
            object.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            object.put(PeDataSDKEvent.HS_AD_VALUE, curAdInfo.adRevenue);
            object.put(PeDataSDKEvent.HS_AD_CURRENCY_CODE, "USD");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_IMPRESSION_REVENUE, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Click
    private void reportAdClick(WAdConfig adInfo) {
        // Sends the HS click with the same ad info used by the tracked click event in
        // invokeAdClicked.
        JSONObject object = new JSONObject();
        try {
            object.put(PeDataSDKEvent.HS_AD_NETWORK, adInfo.networkName);
            object.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            object.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.networkPlacement);
            object.put(PeDataSDKEvent.HS_AD_UNIT_ID, adInfo.adUnitId);
            object.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //**To B发送数据 end

}
