/*
 * Wraps one HSInterstitial ad object behind a single process-wide instance. load and show store
 * the caller's activity, config and listeners, then either answer at once from a ready ad or start
 * a request through realLoad. The SDK reports back through this object's load and action
 * callbacks. Those callbacks forward results to the stored listeners, cancel the 30-second load
 * watchdog and schedule backoff retries on a main-thread handler. An isLoading flag shared by
 * realLoad, the callbacks, the watchdog and destroy stops realLoad from starting a second request
 * while one is pending. Tracking events go to GlDataManager at each stage, and show duration is
 * measured from impression to close.
 */
package com.zaldetec.juggle.ad.hs.type.interstitial;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;
import com.hs.ads.AdError;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdInfo;
import com.hs.ads.base.IAdListener;
import com.hs.api.HSAd;
import com.hs.api.HSInterstitial;
import com.hs.common.AdSettingHelper;
import com.hs.stats.StatsEventHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both SDK listener interfaces, so the HSInterstitial created in realLoad reports
 * loads, impressions, clicks and closes straight back here; all state lives in instance fields
 * shared across those callbacks.
 */
public class OneHsInterstitialAdManager implements IAdListener.AdLoadListener, IAdListener.AdActionListener {
    private StrAdInitStatusListener mInitStatusListener;
    private static final String TAG = "OneHsInterstitialAdManager";
    public WAdConfig mAdConfig;
    private PluInterstitialAdLoadListener mInterstitialAdLoadListener;
    private RepInterstitialAdShowListener mInterstitialAdShowListener;
    private HSInterstitial mInterstitialAd;
    /**
     * Retry count used as the backoff exponent and reported by requestActionTrack; it is reset to
     * 0 on a successful load or when retries stop.
     */
    private int iRetryAttempt = 0;
    public Activity mActivity = null;
    /**
     * Counts consecutive load failures. Only onAdLoaded resets it, so once it reaches 3 every
     * later failure returns without scheduling a retry.
     */
    private int iWarnNum = 0;
    private long iDecisionTime = 0;
    private Runnable retryTask = null;
    private Runnable callBackTask = null;


    /**
     * Bound to the main looper, so the retry and timeout tasks run on the UI thread whichever
     * thread called load.
     */
    private Handler handler;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static OneHsInterstitialAdManager instance = new OneHsInterstitialAdManager();
    }

    private OneHsInterstitialAdManager() {
        AptLog.d(TAG, "#HsInterstitialAdManager currentThread =" + Thread.currentThread().getName());
        handler = new Handler(Looper.getMainLooper());
    }

    public static OneHsInterstitialAdManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 广告加载
     *
     * @param activity                    Activity
     * @param adConfig                    WAdConfig
     * @param interstitialAdLoadListener  PluInterstitialAdLoadListener
     * @param initStatusListener          StrAdInitStatusListener
     */
    public void load(Activity activity, WAdConfig adConfig, PluInterstitialAdLoadListener interstitialAdLoadListener,
                     StrAdInitStatusListener initStatusListener) {
        // The caller's objects are kept for later callbacks and for reloadInterstitialAd; each
        // call replaces the previous listeners, so only the latest caller hears results.
        mAdConfig = adConfig;
        mActivity = activity;
        mInterstitialAdLoadListener = interstitialAdLoadListener;
        mInitStatusListener = initStatusListener;

        // The unit id in the shared config is overwritten with a fixed value before use, so any id
        // the caller supplied is ignored here and in every report built from it.
        mAdConfig.interstitial.hs.adUnitId = "204";

        statsWaterFallStart(generateJsonParams());

        AptLog.i(TAG, "hs 开始请求......");
        // A ready ad short-circuits: the load listener gets the caller's own config at once and no
        // SDK request is made.
        if (isReady()) {
            AptLog.i(TAG, "jsdk=20011 hs interstitial ad is ready, not to reload");
            if (null != interstitialAdLoadListener) {
                interstitialAdLoadListener.onInterstitialLoadSuccess(mAdConfig);
            }
            return;
        }
        realLoad(activity);
    }

    long loadingTime = 0;
    long lastLoadTime = 0;
    String loadFailMsg = "";
    /**
     * True from the moment realLoad starts an SDK load until onAdLoaded, onAdLoadError, the
     * watchdog or destroy clears it.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);

    private void realLoad(Activity activity) {
        AptLog.i(TAG, "#realLoadAd mInterstitialAd=" + mInterstitialAd + ", id =" + mAdConfig.interstitial.hs.adUnitId);
        // The SDK object is created once and reused. Its unit id is fixed at creation, and only
        // destroy resets it so that a new one is built.
        if (null == mInterstitialAd) {
            mInterstitialAd = new HSInterstitial(activity, mAdConfig.interstitial.hs.adUnitId);
            mInterstitialAd.setAdLoadListener(this);
            mInterstitialAd.setAdActionListener(this);
        }
        if (isReady())
            return;
        // Keeps loads from stacking when show, close, impression errors and retries all call
        // realLoad. The watchdog is armed before load, so a silent SDK still frees the flag after
        // 30 s.
        if (!isLoading.get()) {
            AptLog.i(TAG, "#realLoadAd start load");
            isLoading.set(true);
            startCallBackListenerTask();
            mInterstitialAd.load();
        }
    }

    /**
     * 判断广告是否加载成功,广告显示前必须确认广告已加载完成
     */
    public Boolean isReady() {
        if (null != mInterstitialAd) {
            return mInterstitialAd.isAdReady();
        } else {
            return false;
        }
    }

    /**
     * Returns 0 when no ad object exists or nothing is loaded.
     */
    public double getEcpm() {
        if (mInterstitialAd != null && mInterstitialAd.getLoadedAdInfo() != null) {
            return mInterstitialAd.getLoadedAdInfo().getEcpm();
        }
        return 0;
    }

    long showingTime = 0;
    long readyLoadTime = 0;

    /**
     * 加载完毕后调用，显示广告
     *
     * @param activity                    Activity
     * @param adConfig                    WAdConfig
     * @param interstitialAdShowListener  RepInterstitialAdShowListener
     * @param initStatusListener          StrAdInitStatusListener
     */
    public void show(Activity activity, WAdConfig adConfig, RepInterstitialAdShowListener interstitialAdShowListener,
                     StrAdInitStatusListener initStatusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mInterstitialAdShowListener = interstitialAdShowListener;
        mInitStatusListener = initStatusListener;

        mAdConfig.interstitial.hs.adUnitId = "204";

        // A try-show event is always sent, followed by either will-show or ready-false depending
        // on readiness.
        statsTryShowEvent(generateJsonParams());
        if (isReady()) {
            statsWillShowEvent(generateJsonParams());
            // The SDK show call is posted to the UI thread, since this method may be called from
            // another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialAd.show();
                }
            });
        } else {
            // When the ad is not ready, the show listener hears nothing now; realLoad starts
            // fetching, and the load listener is told when the ad arrives.
            statsReadyFalse(generateJsonParams());

            realLoad(activity);
        }

    }

    /**
     * hs广告开始加载
     *
     * @param jsonObject JSONObject
     */
    private void statsWaterFallStart(JSONObject jsonObject) {
        GlDataManager.thinking.eventTracking("hs_waterfall_start", jsonObject);
    }

    /**
     * hs广告尝试开始显示
     *
     * @param jsonObject JSONObject
     */
    private void statsTryShowEvent(JSONObject jsonObject) {
        GlDataManager.thinking.eventTracking("hs_mediationad_tryshow", jsonObject);
    }

    /**
     * hs广告将要开始显示
     *
     * @param jsonObject JSONObject
     */
    private void statsWillShowEvent(JSONObject jsonObject) {
        GlDataManager.thinking.eventTracking("hs_mediation_willshow", jsonObject);
    }

    /**
     * hs广告READY为false
     *
     * @param jsonObject JSONObject
     */
    private void statsReadyFalse(JSONObject jsonObject) {
        GlDataManager.thinking.eventTracking("hs_mediation_readyfalse", jsonObject);
    }

    private JSONObject generateJsonParams() {
        // Starts from the SDK's common fields for the loaded ad, or from an empty object if no ad
        // object exists yet.
        JSONObject jsonObject = mInterstitialAd != null ? StatsEventHelper.generateCommonJson(mInterstitialAd.getLoadedAdInfo()) : null;
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // Unit fields are added only when the common JSON lacks adunitid, so values from the
            // SDK are not overwritten. A JSONException leaves the object partly filled, but it is
            // still returned.
            if (!jsonObject.has("adunitid")) {
                jsonObject.put("adformat", AdFormat.INTERSTITIAL.getName());
                String adUnitId = mAdConfig.interstitial.hs.adUnitId;
                jsonObject.put("adunitid", adUnitId);
                jsonObject.put("rulesid", AdSettingHelper.getRequestRulesId(adUnitId));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 请求广告数据
     */
    public void reloadInterstitialAd() {
        // Does nothing until an earlier load or show has stored both a config and an activity.
        // After load the ad object exists, so the unit-id log reads a set object.
        if (null != mAdConfig) {
            if (null != mActivity) {
                load(mActivity, mAdConfig,
                        mInterstitialAdLoadListener, mInitStatusListener);
                AptLog.d(TAG, "当前hs 插屏重试广告位：" + mInterstitialAd.getUnitId());
            }
        }
    }

    /**
     * Sends a request-test event carrying the current retry count, then the HS load-start report;
     * a JSONException skips both.
     */
    public void requestActionTrack() {
        JSONObject map = new JSONObject();
        try {
            map.put("s_moudle_version", "1.0.0.8");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            map.put("s_ad_plan",  "s_ad_plan_hs");
            map.put("s_ad_retry_num", iRetryAttempt);
            GlDataManager.thinking.eventTracking("s_ad_request_test", map);
            reportAdLoadStart();
        } catch (JSONException e) {

        }
    }


    @Override
    public void onAdLoaded(HSAd hsAd) {
        AptLog.i(TAG, "onAdLoaded");
        // Clearing the flag and cancelling the watchdog first stops the 30-second timeout from
        // later reporting a failure for a load that succeeded.
        isLoading.set(false);
        stopCallBackListenerTask();
        // 广告加载成功
        WAdConfig adCon = intersAdInfo(mInterstitialAd);
        if (null != mInterstitialAdLoadListener) {
            readyLoadTime = System.currentTimeMillis() - readyLoadTime;
            mInterstitialAdLoadListener.onInterstitialLoadSuccess(adCon);
        }

        if (null != mInitStatusListener) {
            AptLog.i("回调初始化load成功");
            mInitStatusListener.adReadyNotify(adCon);
        }
        // A success resets both counters, so the next run of failures starts again with a 2-second
        // delay and three tries.
        iWarnNum = 0;
        iRetryAttempt = 0;
    }


    @Override
    public void onAdLoadError(AdError adError) {
        AptLog.i(TAG, "onAdLoadError error =" + adError.getErrorMessage());
        isLoading.set(false);
        stopCallBackListenerTask();

        // 广告加载失败
        if (null != mInterstitialAdLoadListener) {
            // Each failure is reported before the retry decision, including the failure that stops
            // retrying.
            mInterstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.hs.adUnitId, adError.getErrorMessage());
        }
        iWarnNum++;
        // Trace: failure 1 gives attempt 1 and a 2 s delay, failure 2 gives attempt 2 and 4 s, and
        // failure 3 reaches the limit and schedules nothing.
        if (iWarnNum >= 3) {
            iRetryAttempt = 0;
            AptLog.i(TAG, "失败已连续3次后续不在重试");
            return;
        }

        iRetryAttempt++;
        // The delay is 2^attempt seconds with the exponent capped at 7, so at most 128 s. With the
        // limit of three failures, only 2 s and 4 s actually occur.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, iRetryAttempt)));

        // Cancelling any pending retry keeps at most one retry queued.
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
        }
        retryTask = new Runnable() {
            @Override
            public void run() {
                // The task clears its own reference before loading, so a failure from this load
                // can queue a new retry.
                handler.removeCallbacks(retryTask);
                retryTask = null;
                AptLog.i(TAG, "hs interstitial 正在重试第" + iRetryAttempt + "次");
                realLoad(mActivity);
            }
        };

        handler.postDelayed(retryTask, delayMillis);
    }

    @Override
    public void onAdImpressionError(AdError adError) {

        AptLog.d(TAG, "#onAdImpressionError adError =" + adError.getErrorMessage());

        // 广告显示失败
        WAdConfig adCon = intersAdInfo(mInterstitialAd);
        if (null != mInterstitialAdShowListener) {
            mInterstitialAdShowListener.onInterstitialAdShowError(adCon, adError.getErrorMessage());
        }
        // A failed impression triggers a new load so that a later show has an ad.
        realLoad(mActivity);
    }

    @Override
    public void onAdImpression() {
        AptLog.d(TAG, "#onAdImpression ");
        // 广告曝光（显示成功）
        WAdConfig adCon = intersAdInfo(mInterstitialAd);
        // Stamps showingTime, which reportAdShowEnd uses for the displayed duration.
        reportAdShowStart();
        if (null != mInterstitialAdShowListener) {
            mInterstitialAdShowListener.onInterstitialAdShowSuccess(adCon);
        }
        if (null != mInitStatusListener) {
            // adRevenue receives the per-impression value computed by intersAdInfo.
            mInitStatusListener.adRevenue(adCon);
        }

    }

    @Override
    public void onAdClicked() {
        AptLog.d(TAG, "#onAdClicked ");
        // 广告点击
        WAdConfig adCon = intersAdInfo(mInterstitialAd);
        if (null != mInterstitialAdShowListener) {
            mInterstitialAdShowListener.onInterstitialAdClicked(adCon);
        }
    }

    @Override
    public void onAdCompleted() {
        AptLog.d(TAG, "#onAdCompleted ");
        // 视频播放完毕 (针对Rewarded Video)
    }

    @Override
    public void onAdClosed(boolean isClosed) {
        AptLog.d(TAG, "#onAdClosed ");
        // 广告关闭
        WAdConfig adCon = intersAdInfo(mInterstitialAd);
        if (null != mInterstitialAdShowListener) {
            mInterstitialAdShowListener.onInterstitialAdClosed(adCon);
        }
        reportAdShowEnd();

        // Reloads after close so the next show call can find a ready ad.
        realLoad(mActivity);
    }


    /**
     * Network name of the last ad inspected by intersAdInfo, used by the show reports.
     */
    String currentNetWork = "";

    /**
     * Builds a new config on each call. With no ad object, it carries only the ad type and the
     * configured unit id.
     */
    public WAdConfig intersAdInfo(HSAd interstitialAd) {
        WAdConfig config = new WAdConfig();
        config.adType = WAdConfig.AdType.interstitialAd;
        if (null != interstitialAd) {
            config.adUnitId = interstitialAd.getUnitId();
            config.networkName = interstitialAd.getLoadedAdNetworkName();
            currentNetWork = interstitialAd.getLoadedAdNetworkName();

            AdInfo adInfo = interstitialAd.getLoadedAdInfo();
            if (null != adInfo) {
                config.networkPlacement = adInfo.getSpotId();
                // eCPM is per thousand impressions, so revenue per impression is eCPM / 1000; for
                // example, an eCPM of 2.5 gives 0.0025.
                config.adRevenue = adInfo.getEcpm() / 1000.0;
            }
        } else {
            config.adUnitId = mAdConfig.interstitial.hs.adUnitId;
        }


        AptLog.d(TAG, "intersAdInfo adUnitId=" + config.adUnitId);
        AptLog.d(TAG, "intersAdInfo adRevenue=" + config.adRevenue);
        AptLog.d(TAG, "intersAdInfo networkPlacement=" + config.networkPlacement);
        AptLog.d(TAG, "intersAdInfo networkName=" + config.networkName);
        return config;
    }

    //广告开启请求回调监听任务
    public void startCallBackListenerTask() {
        // Replaces any earlier watchdog so only one timeout is pending at a time.
        stopCallBackListenerTask();
        int tt = 30;
        long delayMillis = TimeUnit.SECONDS.toMillis(tt);
        callBackTask = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(callBackTask);
                callBackTask = null;
                AptLog.i(TAG, "jsdk=10041 hs request timeout!!! time is 30s");
                // On timeout the load listener is told of a failure, and isLoading is cleared so
                // the next realLoad may request again; the SDK request itself is not cancelled
                // here.
                if (null != mInterstitialAdLoadListener) {
                    mInterstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.hs.adUnitId, "jsdk=10041 hs request timeout!!! time is 30s");
                }
                isLoading.set(false);
                loadingTime = 0;
            }
        };

        handler.postDelayed(callBackTask, delayMillis);
    }

    public void stopCallBackListenerTask() {
        if (callBackTask != null) {
            AptLog.i(TAG, "取消回调倒计时！！！！！！");
            handler.removeCallbacks(callBackTask);
            callBackTask = null;
        }
    }

    /**
     * Stores a timestamp under key dtime in the private preferences file decisiontime; any
     * exception, such as one from a null activity, is swallowed.
     */
    private void saveDecisiontime(long ctime) {
        try {
            SharedPreferences preferences = mActivity.getSharedPreferences("decisiontime", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("dtime", ctime);
            editor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * Reads the value written by saveDecisiontime, returning 0 when it is absent or when reading
     * fails.
     */
    private long getDecisiontime() {
        long dtime = 0;
        try {
            SharedPreferences preferences = mActivity.getSharedPreferences("decisiontime", 0);
            dtime = preferences.getLong("dtime", 0);
        } catch (Exception e) {

        }
        return dtime;
    }

    /**
     * Adds module, type, message and plan fields to the caller's map, sends a load-fail test
     * event, then sends the HS load-end report.
     */
    private void loadfail(JSONObject map, String errMsg) {
        try {
            map.put("s_moudle_version", "1.0.0.8");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            map.put("s_ad_msg", errMsg);
            map.put("s_ad_plan", "s_ad_plan_hs");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", map);
            reportAdLoadEndFail();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the SDK ad and cancels both pending tasks. The stored activity, config and
     * listeners remain, so a later load builds a new ad object with them.
     */
    public void destroy() {
        if(null != mInterstitialAd) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
            retryTask = null;
        }
        stopCallBackListenerTask();
        isLoading.set(false);
    }

    //hs数据上报
    public void reportAdLoadStart(){
        JSONObject params = new JSONObject();

        try {
            params.put("s_moudle_version", "1.0.0.8");
            params.put("s_ad_plan", "s_ad_plan_hs");
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            // Network and placement come from the caller's config, not from the loaded ad.
            params.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.hs.adUnitId);
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdLoadEndFail() {
        JSONObject params = new JSONObject();
        try {
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            // Status 0 is sent for this failure report.
            params.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            params.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadingTime);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            params.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, mAdConfig.adCreateId);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.hs.adUnitId);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdLoadEndSuccess(HSAd ad) {
    }

    /**
     * is_ready is compared against the literal "ready": that value gives 1, and anything else,
     * including null, gives 0.
     */
    private void reportAdShowReady(String is_ready) {
        JSONObject params = new JSONObject();
        try {
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.hs.adUnitId);
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            params.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(is_ready) ? 1 : 0);
            AptLog.d("clear3 adhs orn inter isReady== is_ready===" + is_ready + " isReady()===" + isReady());
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdShowStart() {
        showingTime = System.currentTimeMillis();
        JSONObject params = new JSONObject();
        try {
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.hs.adUnitId);
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdShowEnd() {
        JSONObject params = new JSONObject();
        try {
            // Duration since reportAdShowStart: an impression at 1000 ms and a close at 6000 ms
            // give 5000. showingTime is then reset to 0.
            params.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showingTime);
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.hs.adUnitId);
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            params.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, params);
            showingTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scene id included in the load-start and show reports; it is public so callers can set it
     * before showing.
     */
    public String sceneIDStr = "default";
}
