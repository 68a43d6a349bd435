/*
 * Wraps one AppLovin MAX interstitial ad unit behind a process-wide singleton that loads it, shows
 * it and reports on it. Callers drive it with load() and then show() or showWithSceneID(). The SDK
 * answers through the MaxAdListener and MaxAdRevenueListener callbacks below, which pass results
 * on to the load, show and init listeners stored by the most recent call. The 30 s load timeout
 * and the exponential retry both run on one main-thread Handler and share the isLoading,
 * iRetryAttempt, iWarnNum and iDecisionTime state with load(). Each stage also emits tracking
 * events through GlDataManager's thinking, HSData, firebase and appsflyer channels, and some
 * counters persist in VSPUtils for the bxplan10 test groups.
 */
package com.zaldetec.juggle.ad.almax.type.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.mediation.KatAdALMaxAdapter;
import com.zaldetec.juggle.ad.almax.stats.MaxStatsHelper;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.StringUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;
import com.hs.collect.CjInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Max 插屏广告加载器
 */
public class OrnInterstitialAdMaxManager implements MaxAdListener, MaxAdRevenueListener {
    private static final String TAG = OrnInterstitialAdMaxManager.class.getSimpleName();

    /**
     * SDK ad object. It is created by the first load() that passes its gates, and load() rebuilds
     * it when the config's isInterReset flag is set. It stays null until then, and isReady()
     * treats null as not ready.
     */
    private MaxInterstitialAd mInterstitialAd;
    /**
     * Number of automatic retries since the last load() or success. It drives the backoff delay in
     * onAdLoadFailed, and load() and onAdLoaded() clear it.
     */
    private int iRetryAttempt = 0;
    /**
     * Every load() call overwrites this listener, so only the most recent caller receives load
     * callbacks.
     */
    private PluInterstitialAdLoadListener mInterstitialAdLoadListener;
    /**
     * Every show() or showWithSceneID() call overwrites this listener, so display, close, click
     * and failure callbacks reach only the latest one.
     */
    private RepInterstitialAdShowListener mInterstitialAdShowListener;
    /**
     * Set by both load() and the show calls; it receives adReadyNotify on success and adRevenue on
     * every paid impression.
     */
    private StrAdInitStatusListener mInitStatusListener;
    /**
     * Last activity passed to load() or a show call. reloadInterstitialAd() reuses it, and
     * onAdRevenuePaid reads the SDK country code through it.
     */
    public Activity mActivity = null;
    public WAdConfig mAdConfig;

    /**
     * Only error code 204 raises it. Any other failure or a successful load resets it to 0. At 3,
     * onAdLoadFailed stops retrying and starts the 30-minute block.
     */
    private int iWarnNum = 0;                               //max 插屏连续返回无填充的次数
    /**
     * Holds the wall-clock time of the third no-fill, or 0. load() rejects calls until 1800000 ms
     * (30 minutes) have passed since this time.
     */
    private long iDecisionTime = 0;                         //max 插屏连续3次无填充计时
    /**
     * Pending backoff reload posted on handler, or null. It is cleared before each new load and
     * whenever a show finds no ad.
     */
    private Runnable retryTask = null;
    /**
     * Timeout posted by startCallBackListenerTask. It is replaced on each request and removed when
     * the SDK answers.
     */
    private Runnable callBackTask = null;                   //max 回调计时器30s
    /**
     * True from request start until the request loads, fails or times out. load() rejects new
     * calls while it is set, and the not-ready show path uses it to choose between 'loading' and
     * 'default'.
     */
    Boolean isLoading = false;                              //是否在load中
    /**
     * Start time of the current request. It is set back to 0 after a success, failure or timeout,
     * and the load-end events subtract it from now.
     */
    long loadingTime = 0;
    /**
     * Start time of the most recent request. Unlike loadingTime it is never reset, so the
     * not-ready show report can measure the time since the last attempt.
     */
    long lastLoadTime = 0;
    long showingTime = 0;
    /**
     * Holds the request start timestamp until onAdLoaded turns it into a duration; for example, a
     * start at 1000 and a load at 4000 give 3000. That conversion only happens when a load
     * listener is set.
     */
    long readyLoadTime = 0;                                     //准备数据加上缓存的时长
    /**
     * Cleared by onAdLoaded, so a not-ready show after a success reports an empty message.
     */
    String loadFailMsg = "";                                //上次加载广告失败信息
    /**
     * Counted from failure messages that contain ms.applovin.com. Any other failure or a success
     * resets it.
     */
    private int notConnectNum = 0;                          //连续无法连接 max 服务的次数

    /**
     * Set true only when load() finds an ad already ready and has a listener, or when
     * showWithSceneID finds one. showWithSceneID's not-ready path sets it false, and show() leaves
     * it untouched.
     */
    public Boolean isReadyState = false;              //判断当前广告是否可用
    /**
     * Counts show attempts that found no ad while no request was running. It is never reset here
     * and is only reported once it exceeds 3.
     */
    int defaultTimes = 0;
    /**
     * Local copy of the persisted s_ad_actionnum, refreshed only when abtest contains bxplan10.
     * checkAbTestGroup reads this copy.
     */
    int actionnum = 0;
    /**
     * Local copy of the persisted s_ad_readynum. It is re-read only on a ready show, so on the
     * not-ready path it still holds the value from the last ready show.
     */
    int readynum = 0;
    public int adwaynum = 9999;
    /**
     * Refreshed from VSPUtils on each load(). The show paths use whatever value was last read.
     */
    public String abtest = "n";                             //新人试验分组  默认="n"  不参与试验
    /**
     * Scene tag attached to display, click, fail, revenue and HSData events. Only showWithSceneID
     * changes it, so show() reuses the scene that was set last.
     */
    public String sceneIDStr = "default";
    /**
     * Network name of the last MaxAd passed through intersAdInfo. The show reports use it, and it
     * is empty before any ad arrives.
     */
    String currentNetWork = "";

    CjInfo cjInfo;

    /**
     * Holder idiom: the JVM initializes the nested class on the first getInstance() call. The
     * single instance is therefore created lazily and only once, with no explicit locking.
     */
    private static class SingletonHolder {
        private static OrnInterstitialAdMaxManager instance = new OrnInterstitialAdMaxManager();
    }

    public static OrnInterstitialAdMaxManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private, so getInstance() is the only way to get a manager, and all callers share the fields
     * of one instance.
     */
    private OrnInterstitialAdMaxManager() {
    }


    /**
     * Bound to the main looper, so the retry and timeout runnables run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 加载插屏广告
     *
     * @param activity  Activity 上下文
     * @param adConfig  广告配置
     * @param listener  广告加载结果回调
     * @param initListener init侧监听加载状态
     */
    public void load(Activity activity, WAdConfig adConfig, PluInterstitialAdLoadListener listener, StrAdInitStatusListener initListener) {

        // Config, activity and listeners are stored before any gate, so reloadInterstitialAd() and
        // later callbacks use this call's values even when an early return below is taken. adType
        // is written onto the caller's config object.
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.interstitialAd;
        mActivity = activity;
        mInterstitialAdLoadListener = listener;
        mInitStatusListener = initListener;
        abtest = VSPUtils.getInstance().getAbTest();
        // Gate 1: an ad that is already cached is reported to the listener as a load success, and
        // no new request is made. The same path also sends a load-fail tracking event carrying the
        // already-ready message.
        if (isReady()) {
            AptLog.i(TAG, "jsdk=10011 max interstitial ad is ready, not to reload");
            if (listener != null) {
                isReadyState = true;
                listener.onInterstitialLoadSuccess(adConfig);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(jsonObject, "jsdk=10011 max interstitial ad is ready, not to reload");
            return;
        }
        // Gate 2: only one request runs at a time. A second call gets an immediate failure
        // callback instead of being queued.
        if (isLoading) {
            AptLog.i(TAG, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            if (listener != null) {
                listener.onInterstitialLoadFail(adConfig.interstitial.max.adUnitId, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(jsonObject, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            return;
        }

        //激励广告，插屏广告统一策略 ：连续3次无填充30分钟之内都不会发送请求
        long time = System.currentTimeMillis() - iDecisionTime;
        // Gate 3: with iDecisionTime at 0 the elapsed time is the whole epoch, so only the no-fill
        // count can trip this check. After a third 204, iDecisionTime is now, and every call fails
        // here for 1800000 ms. A call that arrives while iWarnNum is still 3 also fails once, even
        // after the window, and the reset below then lets the next call through.
        if (time < 1800000L || iWarnNum >= 3) {
            AptLog.i(TAG, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            if (listener != null) {
                listener.onInterstitialLoadFail(adConfig.interstitial.max.adUnitId, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(jsonObject, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            iWarnNum = 0;                                       //30分钟后开启新的连续3次计时
            return;
        }

        AptLog.i(TAG, "max 插屏 开始请求......");
        // The SDK object is reused across loads. A new one is built only on first use or when the
        // config marks the ad unit as changed.
        if (mInterstitialAd == null) {
            mInterstitialAd = new MaxInterstitialAd(mAdConfig.interstitial.max.adUnitId, activity);
        } else {
            if (mAdConfig.interstitial.max.isInterReset) {     //混合初始化里面如果更新广告位  广告位改变的话 重新构造 MaxInterstitialAd
                mInterstitialAd = new MaxInterstitialAd(mAdConfig.interstitial.max.adUnitId, activity);
                // Clears the flag so the next load() keeps the rebuilt object.
                mAdConfig.interstitial.max.isInterReset = false;
            }
        }
        // Listeners are attached before loadAd(), so every SDK callback for this request reaches
        // this manager.
        mInterstitialAd.setListener(this);
        mInterstitialAd.setRevenueListener(this);
        isLoading = true;

        // All three timestamps start at request time. onAdLoaded later converts readyLoadTime into
        // a duration.
        loadingTime = System.currentTimeMillis();
        lastLoadTime = System.currentTimeMillis();
        readyLoadTime = System.currentTimeMillis();
        // Called before iRetryAttempt is cleared two lines below, so the request event carries the
        // retry count left over from earlier backoff retries.
        requestActionTrack();
        // Arms the 30 s timeout before the request is sent, so a silent SDK still ends the loading
        // state.
        startCallBackListenerTask();
        iRetryAttempt = 0;
        // Clears the no-fill block timestamp. The 30-minute window therefore only ends by a
        // request getting past gate 3 or by a new third no-fill resetting it.
        iDecisionTime = 0;
        // Drops any pending backoff reload so it cannot fire a second request on top of this one.
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
            retryTask = null;
        }
        // The result arrives asynchronously through onAdLoaded or onAdLoadFailed.
        mInterstitialAd.loadAd();
        MaxStatsHelper.statsWaterfallRequest(mAdConfig);
    }

    /**
     * 广告是否准备完成
     */
    public Boolean isReady() {
        // Delegates to the SDK. A null object means no load() has yet passed its gates.
        if (mInterstitialAd != null) {
            return mInterstitialAd.isReady();
        }
        return false;
    }

    /**
     * 展示插屏
     * show内部逻辑：1 如果当前有可用的广告就立刻显示出来
     *
     * @param activity  Activity 上下文
     * @param adConfig  广告位配置
     * @param listener  广告展示结果回调
     * @param initListener   init侧监听加载状态
     */
    public void show(Activity activity, WAdConfig adConfig, RepInterstitialAdShowListener listener, StrAdInitStatusListener initListener) {

        // Like load(), this overwrites the stored activity, config and listeners, and writes
        // adType onto the caller's config object.
        mActivity = activity;
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.interstitialAd;
        mInterstitialAdShowListener = listener;
        mInitStatusListener = initListener;
        MaxStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.interstitialAd);
        // For bxplan10 groups, each show attempt increments the persisted s_ad_actionnum, whether
        // or not an ad is ready.
        if (abtest.contains("bxplan10")) {
            actionnum = VSPUtils.getInstance().getInt("s_ad_actionnum", 0);
            actionnum += 1;
            VSPUtils.getInstance().putInt("s_ad_actionnum", actionnum);
        }

        //第一次获取缓存 然后显示出来广告
        if (mInterstitialAd != null && mInterstitialAd.isReady()) { //有广告
            if (abtest.contains("bxplan10")) {
                readynum = VSPUtils.getInstance().getInt("s_ad_readynum", 0);
                readynum += 1;
                VSPUtils.getInstance().putInt("s_ad_readynum", readynum);
            }
            // Runs before showAd(), so the persisted counters may already be reset when this
            // impression's events are sent.
            checkAbTestGroup();

            MaxStatsHelper.statsMediationWillShow(mAdConfig, currentNetWork);
            // Listeners are re-attached so display callbacks reach this manager even if they were
            // replaced on the SDK object since load().
            mInterstitialAd.setListener(this);
            mInterstitialAd.setRevenueListener(this);
            mInterstitialAd.showAd();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
                jsonObject.put("s_moudle_version", "12.0.0.0");     //当前模块版本号
                jsonObject.put("s_ad_plan", "s_ad_plan_max");
                jsonObject.put("s_ad_ready", "ready");
                jsonObject.put("s_net_work", currentNetWork);
                jsonObject.put("s_ad_loadnum", "plan0");  //是第几个方案
                jsonObject.put("s_ad_userway", VSPUtils.getInstance().getString("s_ad_numway", "n")); //试验分组
                // Load duration set by onAdLoaded, for example 3000 ms. If no load listener was
                // set, it is still the raw start timestamp.
                jsonObject.put("s_ad_loadingtime", readyLoadTime);
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                jsonObject.put("s_network_state", VSPUtils.getInstance().getNetworkType()); //当前网络状态
                AptLog.i(TAG, "10plan plan0 show success");
                AptLog.i(TAG, "10plan lastLoadTime：" + lastLoadTime + "loadingtime：" + loadingTime);
                GlDataManager.thinking.eventTracking("s_ad_show_action", jsonObject);
                // Reports ready as 1, then stamps showingTime, which reportAdShowEnd uses when the
                // ad closes.
                reportAdShowReady("ready");
                reportAdShowStart();
            } catch (JSONException e) {
            }
            // Returns before the not-ready reporting. The display result comes later through
            // onAdDisplayed or onAdDisplayFailed.
            return;
        }

        // Not-ready path: no ad is shown, and the caller learns of it synchronously through
        // onInterstitialAdShowError.
        MaxStatsHelper.statsMediationReadyFalse(mAdConfig, currentNetWork);
        AptLog.i(TAG, "没有缓存");

        //没有广告标记失败
        if (!isLoading) stopCallBackListenerTask();
        // A pending backoff retry is cancelled here and no new request starts, so the next request
        // waits for an explicit load() or reloadInterstitialAd().
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
            retryTask = null;
        }
        if (listener != null) {
            // intersAdInfo(null) fills only the ad unit id, taken from mAdConfig.
            listener.onInterstitialAdShowError(intersAdInfo(null), "max interstitial ad not ready!");
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
            jsonObject.put("s_moudle_version", "12.0.0.0");
            VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
            jsonObject.put("s_network_state", VSPUtils.getInstance().getNetworkType()); //当前网络状态
            // While a request runs, this reports how long it has been running. Otherwise it
            // reports the time since the last request start (for example, a last start at 10000
            // and now at 25000 give 15000) plus the last failure message.
            if (isLoading) {
                jsonObject.put("s_ad_ready", "loading");
                jsonObject.put("s_ad_loadingtime", System.currentTimeMillis() - loadingTime);
            } else {
                jsonObject.put("s_ad_ready", "default");
                // Counts every not-ready show with no request running. The count is added to the
                // event only from the 4th occurrence onward.
                defaultTimes += 1;
                if (defaultTimes > 3) jsonObject.put("s_ad_default", defaultTimes);//失败三次以上上报
                jsonObject.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                jsonObject.put("s_ad_msg", loadFailMsg);
            }
            jsonObject.put("s_ad_userway", VSPUtils.getInstance().getString("s_ad_numway", "n")); //试验分组
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_net_work", currentNetWork);
            jsonObject.put("s_ad_loadnum", "plan0");  //是第几个方案
            AptLog.i(TAG, "10plad plan0 show error");
            GlDataManager.thinking.eventTracking("s_ad_show_action", jsonObject);
            // HS_AD_IS_READY is 0 for any value other than "ready", so load_default reports 0.
            reportAdShowReady("load_default");
            reportAdShowStart();
        } catch (JSONException e) {
        }
        //实验组
        checkAbTestGroup();
    }


    /**
     * Follows the same flow as show(), with two differences: it first records scenID in
     * sceneIDStr, so every later display, click, revenue and HSData event carries it, and it sets
     * isReadyState on both paths.
     */
    public void showWithSceneID(String scenID, Activity activity, WAdConfig adConfig, RepInterstitialAdShowListener listener, StrAdInitStatusListener initListener) {

        mActivity = activity;
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.interstitialAd;
        mInterstitialAdShowListener = listener;
        mInitStatusListener = initListener;
        MaxStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.interstitialAd);
        // Set before any event is sent, so the try-show event and all later callbacks carry this
        // scene.
        sceneIDStr = scenID;
        if (abtest.contains("bxplan10")) {
            actionnum = VSPUtils.getInstance().getInt("s_ad_actionnum", 0);
            actionnum += 1;
            VSPUtils.getInstance().putInt("s_ad_actionnum", actionnum);
        }


        //第一次获取缓存 然后显示出来广告
        if (mInterstitialAd != null && mInterstitialAd.isReady()) { //有广告
            // Marks the ready state before showing, so outside readers see it set during the
            // display.
            isReadyState = true;
            if (abtest.contains("bxplan10")) {
                readynum = VSPUtils.getInstance().getInt("s_ad_readynum", 0);
                readynum += 1;
                VSPUtils.getInstance().putInt("s_ad_readynum", readynum);
            }
            checkAbTestGroup();

            MaxStatsHelper.statsMediationWillShow(mAdConfig, currentNetWork);
            mInterstitialAd.setListener(this);
            mInterstitialAd.setRevenueListener(this);
            mInterstitialAd.showAd();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
                jsonObject.put("s_ad_sceneid", sceneIDStr);
                jsonObject.put("s_moudle_version", "12.0.0.0");     //当前模块版本号
                jsonObject.put("s_ad_plan", "s_ad_plan_max");
                jsonObject.put("s_ad_ready", "ready");
                jsonObject.put("s_net_work", currentNetWork);
                jsonObject.put("s_ad_loadingtime", readyLoadTime);
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                jsonObject.put("s_network_state", VSPUtils.getInstance().getNetworkType()); //当前网络状态
                jsonObject.put("s_ad_loadnum", "plan0");  //是第几个方案
                jsonObject.put("s_ad_userway", VSPUtils.getInstance().getString("s_ad_numway", "n")); //试验分组
                AptLog.i(TAG, "10plad plan0 show success");
                GlDataManager.thinking.eventTracking("s_ad_show_action", jsonObject);
                reportAdShowReady("ready");
                reportAdShowStart();
                AptLog.i(TAG, "10plan lastLoadTime：" + lastLoadTime + "loadingtime：" + loadingTime);
            } catch (JSONException e) {
            }
            return;
        }
        MaxStatsHelper.statsMediationReadyFalse(mAdConfig, currentNetWork);
        // Cleared so outside readers learn that no ad was available for this scene.
        isReadyState = false;
        AptLog.i(TAG, "没有缓存");

        //没有广告标记失败
        if (!isLoading) stopCallBackListenerTask();
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
            retryTask = null;
        }
        if (listener != null) {
            listener.onInterstitialAdShowError(intersAdInfo(null), "max interstitial ad not ready!");
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
            jsonObject.put("s_moudle_version", "12.0.0.0");
            jsonObject.put("s_ad_sceneid", scenID);
            VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
            jsonObject.put("s_network_state", VSPUtils.getInstance().getNetworkType()); //当前网络状态
            if (isLoading) {
                jsonObject.put("s_ad_ready", "loading");
                jsonObject.put("s_ad_loadingtime", System.currentTimeMillis() - loadingTime);
            } else {
                jsonObject.put("s_ad_ready", "default");
                defaultTimes += 1;
                if (defaultTimes > 3) jsonObject.put("s_ad_default", defaultTimes);//失败三次以上上报
                jsonObject.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                jsonObject.put("s_ad_msg", loadFailMsg);
            }
            jsonObject.put("s_ad_userway", VSPUtils.getInstance().getString("s_ad_numway", "n")); //试验分组
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_net_work", currentNetWork);
            jsonObject.put("s_ad_loadnum", "plan0");  //是第几个方案
            AptLog.i(TAG, "10plad plan0 show error");
            GlDataManager.thinking.eventTracking("s_ad_show_action", jsonObject);
            reportAdShowReady("load_default");
            reportAdShowStart();
        } catch (JSONException e) {
        }

        //实验组
        checkAbTestGroup();
    }

    /**
     * Evaluates the bxplan10 groups from the field copies. Group a decides after exactly 5 show
     * attempts and moves s_ad_numway to s_ad1005_A if fewer than 3 were ready. Group b decides
     * after exactly 10 and sets s_ad_numway back to n if 7 or more were ready. In both cases the
     * persisted counters restart at 0; for example, 10 attempts with 8 ready in group b give n and
     * counters of 0.
     */
    private void checkAbTestGroup() {
        if (abtest.equals("bxplan10a") && actionnum == 5) {
            if (readynum < 3) {
                VSPUtils.getInstance().putString("s_ad_numway", "s_ad1005_A");
            }
            VSPUtils.getInstance().putInt("s_ad_actionnum", 0);
            VSPUtils.getInstance().putInt("s_ad_readynum", 0);
        }
        if (abtest.equals("bxplan10b") && actionnum == 10) {
            if (readynum >= 7) {
                VSPUtils.getInstance().putString("s_ad_numway", "n");
            }
            VSPUtils.getInstance().putInt("s_ad_actionnum", 0);
            VSPUtils.getInstance().putInt("s_ad_readynum", 0);
        }
    }

    /**
     * MaxAdListener
     * Max 插屏广告加载成功
     *
     * @param maxAd
     */
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        AptLog.d(TAG, "clear_load onAdLoaded: maxAd" + maxAd.toString());

        // Success clears every failure counter, so retries and the no-fill block start fresh.
        isLoading = false;
        iRetryAttempt = 0;
        notConnectNum = 0;
        loadFailMsg = "";
        iWarnNum = 0;

        // Cancels any queued retry and the timeout so that neither acts on a request that has
        // finished.
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
            retryTask = null;
        }
        stopCallBackListenerTask();
        // Also refreshes currentNetWork from the loaded ad, which the show reports use.
        WAdConfig adinfo = intersAdInfo(maxAd);
        MaxStatsHelper.statsWaterfallLoadSuccess(adinfo);

        if (mInterstitialAdLoadListener != null) {
            // Turns the stored start timestamp into the load duration. This step is skipped when
            // no load listener is set.
            readyLoadTime = System.currentTimeMillis() - readyLoadTime;


            // For the listed abtest groups, each success appends adunit1 to the adapter's shared
            // iAdunitList.
            if (abtest.contains("bx0912list") || abtest.equals("bx0928listi") || StringUtils.equals(abtest, "bx3009") || StringUtils.equals(abtest, "bx3103") || StringUtils.equals(abtest, "bx320010") || StringUtils.equals(abtest, "bx320011") || abtest.equals("bx0928list4") || StringUtils.equals(abtest, "bx3106")) {
                KatAdALMaxAdapter.iAdunitList.add("adunit1");
            }
            AptLog.i(TAG, abtest + " adunit1 inter load成功，当前list ：" + KatAdALMaxAdapter.iAdunitList);


            mInterstitialAdLoadListener.onInterstitialLoadSuccess(adinfo);
        }
        // The init listener is notified independently of the load listener, so it hears of the
        // success even when no load listener is set.
        if (mInitStatusListener != null) {
            AptLog.i("回调初始化load成功");
            mInitStatusListener.adReadyNotify(adinfo);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.0");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_success", jsonObject);
            // Must run before loadingTime is reset on the next line, because it subtracts
            // loadingTime from now to get the load time.
            reportAdLoadEndSuccess(maxAd);//ntrack CjInfo
            loadingTime = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MaxAdListener
     * Max insert广告加载失败
     *
     * @param adUnitId,error
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        // Clears the busy flag first, so a later load() or the retry below can start a new
        // request.
        isLoading = false;
        //统计无填充
        if (error.getCode() == 204) {
            // Code 204 counts toward the three-in-a-row no-fill block, and any other error breaks
            // the run. For example, 204, 204, 500, 204 leaves the count at 1.
            iWarnNum += 1;
        } else {
            iWarnNum = 0;
        }

        // Stats are sent with the stored config, since a failed load has no ad to describe.
        MaxStatsHelper.statsWaterfallLoadFail(mAdConfig);

        stopCallBackListenerTask();
        if (mInterstitialAdLoadListener != null) {
            mInterstitialAdLoadListener.onInterstitialLoadFail(adUnitId, error.getMessage());
        }
        // Kept for the not-ready show report until the next success clears it.
        loadFailMsg = error.getMessage();

        if (loadFailMsg.contains("ms.applovin.com")) {
            notConnectNum += 1;
        } else {
            notConnectNum = 0;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_ad_load_fail_num_test", String.valueOf(notConnectNum));
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            // loadfail sends the HSData load end using loadingTime, so loadingTime is cleared only
            // after that call.
            loadfail(jsonObject, loadFailMsg);
            loadingTime = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Third consecutive no-fill: no retry is scheduled, and iDecisionTime starts the 30-minute
        // window that load() enforces.
        if (iWarnNum >= 3) {
            iRetryAttempt = 0;
            iDecisionTime = System.currentTimeMillis();
            return;
        }

        // An automatic retry happens only when VSPUtils allows it. Otherwise the manager waits for
        // the next load().
        boolean retryLoad = VSPUtils.getInstance().isRetryLoad();
        if (retryLoad) {
            iRetryAttempt += 1;
            // The backoff is 2^min(7, attempt) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s,
            // and attempt 7 and later wait 128 s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, iRetryAttempt)));
            retryTask = new Runnable() {
                @Override
                public void run() {
                    // The runnable clears its own reference, so show() and load() see no pending
                    // retry while it runs.
                    handler.removeCallbacks(retryTask);
                    retryTask = null;

                    // Repeats load()'s request setup directly. load()'s ready, loading and no-fill
                    // gates are not checked here, and the existing SDK object is reused.
                    isLoading = true;
                    loadingTime = System.currentTimeMillis();
                    lastLoadTime = System.currentTimeMillis();
                    readyLoadTime = System.currentTimeMillis();
                    requestActionTrack();
                    startCallBackListenerTask();
                    AptLog.i(TAG, "max 插屏正在重试第" + String.valueOf(iRetryAttempt) + "次，较上次失败回调延迟时间为：" + (String.valueOf((int) Math.pow(2, Math.min(7, iRetryAttempt))) + "s"));
                    mInterstitialAd.loadAd();
                    MaxStatsHelper.statsWaterfallRequest(mAdConfig);
                }
            };
            // The delay counts from this failure callback, not from the original request.
            handler.postDelayed(retryTask, delayMillis);
        }
    }

    /**
     * Reissues load() with the last stored activity, config and listeners, so all of load()'s
     * gates still apply. It does nothing until load() or a show call has stored both the activity
     * and the config.
     */
    public void reloadInterstitialAd() {
        if (mAdConfig != null && mActivity != null) {
            load(mActivity, mAdConfig, mInterstitialAdLoadListener, mInitStatusListener);
            AptLog.d(TAG, "当前max 插屏重试广告位：" + mInterstitialAd.getAdUnitId());
        }
    }

    /**
     * MaxAdListener
     * Max 插屏广告显示成功
     *
     * @param maxAd
     */
    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
        // Passes the display to the show listener and the stats helper, then sends
        // s_ad_show_success tagged with the current sceneIDStr.
        WAdConfig adinfo = intersAdInfo(maxAd);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdShowSuccess(adinfo);
        }
        MaxStatsHelper.statsMediationShow(adinfo);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.0");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_success", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MaxAdListener
     * Max 插屏广告关闭
     *
     * @param maxAd
     */
    @Override
    public void onAdHidden(final MaxAd maxAd) {
        // Closing ends the impression: the show listener hears first, then reportAdShowEnd
        // measures the time since reportAdShowStart.
        WAdConfig adinfo = intersAdInfo(maxAd);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClosed(adinfo);
        }
        reportAdShowEnd(); //ntrack CjInfo
    }

    /**
     * MaxAdListener
     * Max 插屏广告点击
     *
     * @param maxAd
     */
    @Override
    public void onAdClicked(MaxAd maxAd) {
        // A click goes, in order, to the show listener, the stats helper, the thinking channel and
        // HSData.
        WAdConfig adinfo = intersAdInfo(maxAd);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClicked(adinfo);
        }
        MaxStatsHelper.statsMediationClick(adinfo);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.0");
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_click", jsonObject);
            reportAdClick(maxAd);  //ntrack CjInfo
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MaxAdListener
     * Max 插屏广告显示失败
     *
     * @param maxAd
     * @param maxError
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // A display failure is only passed on and tracked. No reload is started here.
        WAdConfig adinfo = intersAdInfo(maxAd);

        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdShowError(adinfo, maxError.getMessage());
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.0");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            jsonObject.put("s_ad_msg", maxError.getMessage());
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * MaxAdRevenueListener
     *
     * @param maxAd
     */
    @Override
    public void onAdRevenuePaid(final MaxAd maxAd) {
        // Revenue goes first to the stats helper and the init listener, then to the thinking,
        // HSData and appsflyer channels, and finally to the firebase block, which keeps its own
        // pending total.
        WAdConfig adinfo = intersAdInfo(maxAd);
        MaxStatsHelper.statsAdRevenue(adinfo);
        if (mInitStatusListener != null) {
            mInitStatusListener.adRevenue(adinfo);
        }

        try {
            // Falls back to EN when no activity has been stored.
            String country = "EN";
            if (mActivity != null) {
                country = AppLovinSdk.getInstance(mActivity).getConfiguration().getCountryCode();
            }
            String revenueStr = String.valueOf(maxAd.getRevenue());
            // A revenue of -1.0 returns from the whole method, so neither the channels below nor
            // the firebase block after this try are reached.
            if (revenueStr.equals("-1.0")) return;

            GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", maxAd.getRevenue(), country, maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getFormat().getLabel(), maxAd.getNetworkPlacement(), maxAd.getCreativeId(), maxAd.getAdReviewCreativeId(), sceneIDStr);
            reportAdImpressionRevenue(maxAd); //ntrack CjInfo

            Map<String, String> afInfoMap = new HashMap<>();
            afInfoMap.put("country", country);
            // Revenue per impression times 1000; for example, 0.002 gives 2.0.
            afInfoMap.put("ecpm_payload", String.valueOf(maxAd.getRevenue() * 1000));
            afInfoMap.put("ad_plan", "max");
            GlDataManager.appsflyer.adRevenue(afInfoMap, maxAd.getNetworkName(), maxAd.getRevenue());
        } catch (Exception e) {
        }

        //TAICHI打点 限制激活时间90天内
        try {
            // Firebase reporting is limited to installs under 90 days old, and the per-impression
            // event further to those under 7 days.
            int installlog = VSPUtils.getInstance().getCurrentDaySinceInstall();
            if (installlog < 90) {
                double revenue = maxAd.getRevenue();
                BigDecimal bigDecimal = new BigDecimal(revenue);
                // Adds this impression to the pending amount kept as a string in J_Revenue_Cache,
                // which reads as 0.0 when nothing is stored.
                BigDecimal bigDecimal1 = new BigDecimal(VSPUtils.getInstance().getString("J_Revenue_Cache", "0.0"));
                BigDecimal add = bigDecimal.add(bigDecimal1);
                double revenueSum = add.doubleValue();
                AptLog.d(TAG, "firebase TAICHI：" + "当前revenue：" + revenue + "，存储revenue：" + revenueSum);
                // Amounts under 0.01 accumulate instead of being sent. For example, 0.004 then
                // 0.003 stores 0.007; a further 0.005 reaches 0.012, which is sent in both events,
                // and the cache resets to 0.0.
                if (revenueSum >= 0.01) {
                    Bundle revenue_total_bundle = new Bundle();
                    revenue_total_bundle.putString("ad_platform", "appLovin");
                    revenue_total_bundle.putString("ad_source", maxAd.getNetworkName());
                    revenue_total_bundle.putString("ad_format", maxAd.getFormat().getDisplayName());
                    revenue_total_bundle.putString("ad_unit_name", maxAd.getAdUnitId());
                    // The bundle carries the pooled sum, not only this impression's revenue.
                    revenue_total_bundle.putDouble("value", revenueSum);
                    revenue_total_bundle.putString("currency", "USD");
                    AptLog.d(TAG, "firebase TAICHI：" + revenue_total_bundle);
                    GlDataManager.firebase.eventTracking("ad_impression", revenue_total_bundle);
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", revenue_total_bundle);
                    VSPUtils.getInstance().putString("J_Revenue_Cache", "0.0");
                } else {
                    String revenueSumStr = String.valueOf(revenueSum);
                    VSPUtils.getInstance().putString("J_Revenue_Cache", revenueSumStr);
                }
                // This event carries the single impression's revenue, not the pooled sum.
                if (installlog < 7) {
                    Bundle params = new Bundle();
                    params.putString("ad_platform", "appLovin");
                    params.putString("ad_source", maxAd.getNetworkName());
                    params.putString("ad_format", maxAd.getFormat().getDisplayName());
                    params.putString("ad_unit_name", maxAd.getAdUnitId());
                    params.putDouble("value", revenue);
                    params.putString("currency", "USD");


                    GlDataManager.firebase.eventTracking("ad_impression_all", params);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the request event with the current retry count, then the HSData load-start event. Both
     * load() and the retry runnable call it.
     */
    public void requestActionTrack() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.0");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_retry_num", iRetryAttempt);
            GlDataManager.thinking.eventTracking("s_ad_request_test", jsonObject);
            reportAdLoadStart(); //ntrack CjInfo
        } catch (JSONException e) {
        }
    }

    /**
     * Builds a new config for a callback instead of handing out mAdConfig. With an ad, it copies
     * the ad's identifiers and, as a side effect, updates currentNetWork; a revenue of -1 leaves
     * adRevenue at its default. With null, it carries only the ad unit id and needs mAdConfig to
     * be set.
     */
    public WAdConfig intersAdInfo(MaxAd ad) {
        WAdConfig adConfig = new WAdConfig();
        adConfig.adType = WAdConfig.AdType.interstitialAd;
        if (ad != null) {
            adConfig.adUnitId = ad.getAdUnitId();
            adConfig.networkName = ad.getNetworkName();

            currentNetWork = ad.getNetworkName();
            adConfig.networkPlacement = ad.getNetworkPlacement();
            if (ad.getRevenue() != -1) {
                adConfig.adRevenue = ad.getRevenue();
            }
            adConfig.adCreateReviewId = ad.getAdReviewCreativeId();
            adConfig.adCreateId = ad.getCreativeId();
        } else {
            adConfig.adUnitId = mAdConfig.interstitial.max.adUnitId;
        }
        return adConfig;
    }


    /**
     * Replaces any running timeout. After 30 s without an SDK answer, it reports a load failure
     * and clears isLoading so load() can start again. It does not cancel the SDK request, which
     * may still call back later.
     */
    public void startCallBackListenerTask() {
        stopCallBackListenerTask();
        long delayMillis = TimeUnit.SECONDS.toMillis(30L);
        callBackTask = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(callBackTask);
                callBackTask = null;

                AptLog.i(TAG, "jsdk=10041 max request timeout!!! time is 30s");
                if (mInterstitialAdLoadListener != null) {
                    mInterstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.max.adUnitId, "jsdk=10041 max request timeout!!! time is 30s");
                }
                isLoading = false;
                loadingTime = 0;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
                } catch (Exception e) {
                }
                loadfail(jsonObject, "jsdk=10041 max request timeout!!! time is 30s");

            }
        };
        handler.postDelayed(callBackTask, delayMillis);
    }

    /**
     * Does nothing when no timeout is armed. onAdLoaded, onAdLoadFailed and the not-ready show
     * paths call it.
     */
    public void stopCallBackListenerTask() {
        if (callBackTask != null) {
            AptLog.i("取消回调倒计时！！！！！！");
            handler.removeCallbacks(callBackTask);
            callBackTask = null;
        }
    }


    /**
     * 缓存时间戳
     *
     * @param time
     */
    private void saveDecisiontime(long time) {
        // Stores the time under dtime in the private decisiontime preferences file. Any exception,
        // including one from a null mActivity, is swallowed.
        try {
            SharedPreferences sp = mActivity.getSharedPreferences("decisiontime", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("dtime", time);
            editor.apply();
        } catch (Exception e) {
        }

    }

    /**
     * 拿缓存时间戳
     */
    private long getDecisiontime() {
        long time = 0;
        // Reads dtime back, giving 0 when the value is absent or reading throws.
        try {
            SharedPreferences sp = mActivity.getSharedPreferences("decisiontime", Context.MODE_PRIVATE);
            time = sp.getLong("dtime", 0);
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Adds the shared fields to the caller's object, which is modified in place, sends
     * s_ad_load_fail_test, then sends the HSData load end with status 0.
     */
    private void loadfail(JSONObject jsonObject, String error) {
        try {
            jsonObject.put("s_moudle_version", "12.0.0.0");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put("s_ad_msg", error);
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", jsonObject);
            reportAdLoadEndFail(); //ntrack CjInfo
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the current SDK object to its destroy(). Before the first load there is no object,
     * and nothing happens.
     */
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    //ntrack CjInfo start
    public void reportAdLoadStart() {
        // Network and placement come from the stored config as the caller supplied it, because no
        // ad exists yet at request time.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.0");
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the loaded ad's creative id as the response id and error code 0 to mark success. The
     * load time is now minus loadingTime.
     */
    private void reportAdLoadEndSuccess(MaxAd ad) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 1);
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadingTime);

            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, ad.getCreativeId());
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getPlacement());
            jsonObject.put(PeDataSDKEvent.HS_AD_ERROR_CODE, 0);

            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Describes the failure from the stored config, since no ad exists. The load time is measured
     * from loadingTime, which the failure paths clear only after this runs.
     */
    private void reportAdLoadEndFail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadingTime);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName); //当前广告加载类型
            jsonObject.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, mAdConfig.adCreateId);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);

            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends HS_AD_SHOW_READY using currentNetWork for the network and sceneIDStr for the scene;
     * the log line also re-checks isReady().
     */
    private void reportAdShowReady(String is_ready) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            jsonObject.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(is_ready) ? 1 : 0);
            AptLog.d("clear3 " +
                    "admax orn inter isReady== is_ready===" + is_ready + " isReady()===" + isReady());
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps showingTime before sending, so the close event can measure the display time.
     */
    private void reportAdShowStart() {
        showingTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display time is now minus showingTime; for example, a start at 10000 and a close at 25000
     * give 15000 ms. showingTime is reset to 0 afterwards, and the end type is always close
     * because only onAdHidden calls this.
     */
    private void reportAdShowEnd() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showingTime);
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            jsonObject.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, jsonObject);

            showingTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the SDK revenue in USD. It is reached only when the revenue is not -1.0.
     */
    private void reportAdImpressionRevenue(MaxAd ad) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            jsonObject.put(PeDataSDKEvent.HS_AD_VALUE, ad.getRevenue());
            jsonObject.put(PeDataSDKEvent.HS_AD_CURRENCY_CODE, "USD");

            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_IMPRESSION_REVENUE, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Click event for HSData, keyed by the ad's network, placement and unit plus the current
     * scene.
     */
    private void reportAdClick(MaxAd ad) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);

            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //ntrack CjInfo ===end
}
