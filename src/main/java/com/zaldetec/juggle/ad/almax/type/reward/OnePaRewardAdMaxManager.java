/*
 * Drives one rewarded ad unit through the AppLovin MAX SDK from a single shared instance: load
 * requests an ad, show plays it when one is cached, and the SDK's listener callbacks update shared
 * state and forward results to the stored load, show and init listeners. Fields shared by all
 * methods gate new loads: isLoading, the consecutive no-fill count and a cooldown time. A
 * 65-second watchdog and an exponential retry both run on a main-thread Handler. Loads, shows,
 * clicks, rewards and failures are reported as JSON analytics events, and revenue callbacks feed
 * several trackers, batching sub-cent amounts in preferences. Call load or show first, because
 * reloadRewardAd and the callbacks use the activity, config and listeners those calls store.
 */
package com.zaldetec.juggle.ad.almax.type.reward;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.mediation.KatAdALMaxAdapter;
import com.zaldetec.juggle.ad.almax.stats.MaxStatsHelper;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.PoUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each load and show registers this object as both the rewarded listener and the revenue listener
 * of the SDK ad, so every callback lands here, whichever caller started the request.
 */
public class OnePaRewardAdMaxManager implements MaxRewardedAdListener, MaxAdRevenueListener {
    private static final String TAG = OnePaRewardAdMaxManager.class.getSimpleName();
    /**
     * Counts retries since the last fresh load or success. It feeds the backoff exponent and the
     * s_ad_retry_num field of request events.
     */
    private int retryAttempt = 0;
    private MaxRewardedAd mRewardedAd;
    private WAdConfig mAdConfig;
    private SteRewardAdShowListener mRewardAdShowListener;
    private EpiRewardAdLoadListener mRewardAdLoadListener;
    private StrAdInitStatusListener mInitStatusListener;
    /**
     * Set by onUserRewarded and handed to the show listener in onAdHidden, which then clears it so
     * the next ad starts unrewarded.
     */
    private Boolean isRewarded = false;
    public Activity mActivity = null;
    /**
     * Consecutive load failures whose message mentions the SDK host; any other failure or a
     * success resets it to 0. It is only reported, never used as a gate.
     */
    private int notMaxConnectNum = 0;
    /**
     * Consecutive 204 load failures. Reaching 3 stops retries and starts the cooldown checked in
     * load.
     */
    private int iRWarnNum = 0;
    /**
     * Time the cooldown began, in epoch milliseconds. A value of 0 means no cooldown, because the
     * difference from now then far exceeds 30 minutes.
     */
    private long iRDecisionTime = 0;
    /**
     * Bound to the main looper, so the watchdog and retry runnables always run on the main thread,
     * whichever thread posted them.
     */
    private Handler rHandler;
    /**
     * Pending 65-second timeout for the current request; null when no watchdog is armed.
     */
    private Runnable rCallBackTask = null;
    /**
     * Pending delayed retry after a failed load; null when none is scheduled. Load, success and
     * the not-ready show path cancel it.
     */
    private Runnable rRetryTask = null;
    /**
     * True from the moment a request is sent until success, failure or the watchdog fires. Load
     * refuses to start a second request while it is set.
     */
    Boolean isLoading = false;
    long loadingTime = 0;   //加载上报
    /**
     * Start time of the last request. The not-ready show report uses it to say how long ago a load
     * was last tried.
     */
    long lastLoadTime = 0;
    long readyLoadTime = 0; //ready 广告上报
    /**
     * Message of the last load failure, cleared on success and sent with not-ready show reports.
     */
    String loadFailMsg = "";
    public String abtest = "n";
    /**
     * Last scene passed to showWithSceneID. Plain show does not reset it, so later display, click,
     * failure and revenue events keep reporting the previous scene.
     */
    public String sceneIDStr = "unknow";
    /**
     * Counts show attempts that found no ad and no request running. Nothing in this class resets
     * it, and from the fourth such attempt it is added to the event as s_ad_default.
     */
    int defaultTimes = 0;
    /**
     * Network name of the last ad passed through rewardAdInfo, reported with show events.
     */
    String currentNetWork="";


    /**
     * Private so only SingletonHolder can build it.
     */
    private OnePaRewardAdMaxManager() {
        //无API消息机制处理
        if (!PoUtils.isMainThread() && Looper.myLooper() == null) {
            // Prepares a looper for a background thread that has none; the Handler below uses the
            // main looper either way.
            Looper.prepare();
        }
        // Tasks posted here run on the main thread, so the timers touch shared fields from one
        // thread.
        rHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static OnePaRewardAdMaxManager instance = new OnePaRewardAdMaxManager();
    }

    public static OnePaRewardAdMaxManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Stores the activity, config and listeners for later callbacks, then checks three gates in
     * order: an ad already cached, a request already in flight, and the no-fill cooldown. Each
     * gate reports through the listener and a load-fail event and then returns. Only when all
     * three pass does it arm the watchdog and call loadAd on the SDK ad.
     */
    public void load(Activity activity, WAdConfig adConfig, EpiRewardAdLoadListener rewardAdLoadListener, StrAdInitStatusListener initStatusListener) {
        abtest = VSPUtils.getInstance().getAbTest();
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.rewardAd;
        mActivity = activity;
        mRewardAdLoadListener = rewardAdLoadListener;
        mInitStatusListener = initStatusListener;
        // The unit ID is overwritten on every load, so a value set elsewhere (for example by
        // onAdClicked) lasts only until the next load or show.
        mAdConfig.reward.max.adUnitId = "561844e1a86c4add";


        AppLovinSdkSettings settings = AppLovinSdk.getInstance(activity).getSettings();
        // Appends this unit to the SDK's comma-separated disable_b2b_ad_unit_ids parameter unless
        // the string already contains it. An empty existing value yields "," followed by the ID.
        String extraParameters = settings.getExtraParameters().getOrDefault("disable_b2b_ad_unit_ids", "");
        if(!extraParameters.contains(mAdConfig.reward.max.adUnitId )){
            settings.setExtraParameter("disable_b2b_ad_unit_ids", extraParameters + "," + mAdConfig.reward.max.adUnitId );
        }


        // A cached ad is reported as a load success at once, without a new request; a load-fail
        // event carrying the not-reloaded message is still sent.
        if (isReady()){
            String logStr = "jsdk=20011 max reward ad is ready, not to reload";
            AptLog.i(TAG,logStr);

            if(rewardAdLoadListener != null){
                rewardAdLoadListener.onRewardLoadSuccess(adConfig);
            }

            JSONObject object = new JSONObject();
            try {
                object.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(object,logStr);
            return;
        }
        if (isLoading) {
            String errorMsg = "jsdk=20031 max reward ad is loading, this call to load is invalid";
            AptLog.i(TAG, errorMsg);
            if (rewardAdLoadListener != null) {
                rewardAdLoadListener.onRewardLoadFile(adConfig.reward.max.adUnitId, errorMsg);
            }
            JSONObject object = new JSONObject();
            try {
                object.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(object,errorMsg);
            return;
        }
        // Blocks the request when a cooldown started less than 30 minutes (1,800,000 ms) ago or
        // when three 204s are counted. Example: the third 204 at time T sets the cooldown; a load
        // at T+10 min is refused and resets the counter to 0, a load at T+40 min passes, and the
        // load then clears the cooldown time.
        if (System.currentTimeMillis() - iRDecisionTime < 1800000 || iRWarnNum >= 3) {
            String errorMsg = "jsdk=20021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!";
            AptLog.i(TAG, errorMsg);
            if (rewardAdLoadListener != null) { //max 204连续三次后就不请求, 回调通知
                rewardAdLoadListener.onRewardLoadFile(adConfig.reward.max.adUnitId, errorMsg);
            }
            JSONObject object = new JSONObject();
            try {
                object.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(object,errorMsg);
            iRWarnNum = 0;
            return;
        }

        AptLog.i(TAG, "max reward 开始请求......");
        // The SDK ad object is reused across loads and is rebuilt only when the config sets
        // isRewardReset, which is then cleared so the rebuild happens once.
        if (mRewardedAd == null) {
            mRewardedAd = MaxRewardedAd.getInstance(adConfig.reward.max.adUnitId, activity);
        }else{
            if (mAdConfig.reward.max.isRewardReset){
                mRewardedAd = MaxRewardedAd.getInstance(adConfig.reward.max.adUnitId, activity);
                mAdConfig.reward.max.isRewardReset =false;
            }
        }

        // Listeners are set again before each request so callbacks reach this object even on a
        // reused SDK ad.
        mRewardedAd.setListener(this);
        mRewardedAd.setRevenueListener(this);
        // All three timestamps start now; onAdLoaded later turns readyLoadTime into a duration.
        isLoading = true;
        loadingTime = System.currentTimeMillis();
        lastLoadTime = System.currentTimeMillis();
        readyLoadTime = System.currentTimeMillis();
        rRequestActionTrack();
        // Arms the 65-second timeout before loadAd, so a request that never calls back still ends
        // in a failure report.
        rStartCallBackListenerTask();
        // A fresh load restarts backoff from zero and clears any cooldown, and the retry cancelled
        // below cannot fire on top of this request.
        retryAttempt = 0;
        iRDecisionTime = 0;
        if (rRetryTask != null) {
            rHandler.removeCallbacks(rRetryTask);
            rRetryTask = null;
            retryAttempt = 0;
        }
        mRewardedAd.loadAd();

        MaxStatsHelper.statsWaterfallRequest(mAdConfig);
        return;
    }

    /**
     * Plays the cached ad when isReady is true; otherwise reports a show error to the listener and
     * sends an s_ad_show_action event whose s_ad_ready is "loading" or "default".
     */
    public void show(Activity activity, WAdConfig adConfig, SteRewardAdShowListener rewardAdShowListener, StrAdInitStatusListener initStatusListener) {
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.rewardAd;
        mActivity = activity;
        mRewardAdShowListener = rewardAdShowListener;
        mInitStatusListener = initStatusListener;
        mAdConfig.reward.max.adUnitId = "561844e1a86c4add";

        MaxStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.rewardAd);
        // Listeners are re-registered before showAd so display, reward and hide callbacks reach
        // this object with the show listener just stored.
        if (isReady()) {
            mRewardedAd.setListener(this);
            mRewardedAd.setRevenueListener(this);
            mRewardedAd.showAd();

            MaxStatsHelper.statsMediationWillShow(mAdConfig,currentNetWork);
            JSONObject object = new JSONObject();
            try {
                object.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                object.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
                object.put("s_moudle_version","12.0.0.0");
                object.put("s_ad_ready","ready");
                object.put("s_ad_plan", "s_ad_plan_max");
                object.put("s_net_work", currentNetWork);
                // readyLoadTime holds the load duration only when onAdLoaded ran with a load
                // listener set; otherwise it still holds the request start timestamp.
                object.put("s_ad_loadingtime",readyLoadTime);
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                object.put("s_network_state",VSPUtils.getInstance().getNetworkType());
                GlDataManager.thinking.eventTracking("s_ad_show_action", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        AptLog.i(TAG, "reward 没有缓存");
        // When nothing is cached, any pending retry is cancelled. The watchdog is cancelled only
        // when no request is in flight, so a running load can still time out.
        if (!isLoading) {
            rStopCallBackListenerTask();
        }
        if (rRetryTask != null) {
            rHandler.removeCallbacks(rRetryTask);
            rRetryTask = null;
        }
        if (rewardAdShowListener != null) {
            rewardAdShowListener.onRewardAdShowError(adConfig, "max reward ad not ready!");
        }

        JSONObject object = new JSONObject();
        try {
            object.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            object.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
            object.put("s_moudle_version","12.0.0.0");
            VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
            object.put("s_network_state",VSPUtils.getInstance().getNetworkType());


            if (isLoading){
                object.put("s_ad_ready","loading");
                // While loading, reports how long the current request has been running; otherwise
                // it reports time since the last request began, with the last failure message.
                object.put("s_ad_loadingtime",System.currentTimeMillis() - loadingTime);
            }else {
                object.put("s_ad_ready","default");
                defaultTimes +=1;
                if (defaultTimes>3){
                    object.put("s_ad_default", defaultTimes);
                }
                object.put("s_ad_loadingtime",System.currentTimeMillis() - lastLoadTime);
                object.put("s_ad_msg",loadFailMsg);
            }
            object.put("s_ad_plan", "s_ad_plan_max");
            object.put("s_net_work",currentNetWork);
            GlDataManager.thinking.eventTracking("s_ad_show_action", object);
        } catch (JSONException e) {

        }
    }

    /**
     * Same flow as show, but first stores the scene ID so the events of this show and of the
     * callbacks that follow carry it.
     */
    public void showWithSceneID(String sceneID,Activity activity, WAdConfig adConfig, SteRewardAdShowListener rewardAdShowListener, StrAdInitStatusListener initStatusListener) {
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.rewardAd;
        mActivity = activity;
        mRewardAdShowListener = rewardAdShowListener;
        mInitStatusListener = initStatusListener;
        sceneIDStr = sceneID;
        mAdConfig.reward.max.adUnitId = "561844e1a86c4add";

        MaxStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.rewardAd);
        if (isReady()) {
            MaxStatsHelper.statsMediationWillShow(mAdConfig,currentNetWork);
            mRewardedAd.setListener(this);
            mRewardedAd.setRevenueListener(this);
            mRewardedAd.showAd();
            JSONObject object = new JSONObject();
            try {
                object.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                object.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
                object.put("s_moudle_version","12.0.0.0");
                object.put("s_ad_ready","ready");
                object.put("s_ad_sceneid",sceneIDStr);
                object.put("s_ad_plan", "s_ad_plan_max");
                object.put("s_net_work", currentNetWork);
                object.put("s_ad_loadingtime",readyLoadTime);
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                object.put("s_network_state",VSPUtils.getInstance().getNetworkType());
                GlDataManager.thinking.eventTracking("s_ad_show_action", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        AptLog.i(TAG, "reward 没有缓存");
        if (!isLoading) {
            rStopCallBackListenerTask();
        }
        if (rRetryTask != null) {
            rHandler.removeCallbacks(rRetryTask);
            rRetryTask = null;
        }
        if (rewardAdShowListener != null) {
            rewardAdShowListener.onRewardAdShowError(adConfig, "max reward ad not ready!");
        }

        JSONObject object = new JSONObject();
        try {
            object.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            object.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
            object.put("s_ad_sceneid",sceneID);
            object.put("s_moudle_version","12.0.0.0");
            VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
            object.put("s_network_state",VSPUtils.getInstance().getNetworkType());

            if (isLoading){
                object.put("s_ad_ready","loading");
                object.put("s_ad_loadingtime",System.currentTimeMillis() - loadingTime);
            }else {
                object.put("s_ad_ready","default");
                defaultTimes +=1;
                if (defaultTimes>3){
                    object.put("s_ad_default", defaultTimes);
                }
                object.put("s_ad_loadingtime",System.currentTimeMillis() - lastLoadTime);
                object.put("s_ad_msg",loadFailMsg);
            }
            object.put("s_ad_plan", "s_ad_plan_max");
            object.put("s_net_work",currentNetWork);

            GlDataManager.thinking.eventTracking("s_ad_show_action", object);
        } catch (JSONException e) {

        }
    }

    /**
     * Returns false when no SDK ad has been created yet; otherwise it returns the SDK's own ready
     * state.
     */
    public Boolean isReady() {
        if (mRewardedAd != null) {
            return mRewardedAd.isReady();
        } else {
            return false;
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    /**
     * Records whether the SDK delivered a reward object. The flag is read in onAdHidden when the
     * ad closes, not here.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        if (reward != null) {
            isRewarded = true;
        } else  {
            isRewarded = false;
        }

        JSONObject object = new JSONObject();
        try {
            object.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            object.put("s_moudle_version","12.0.0.0");
            object.put("s_ad_rewarded",isRewarded);
            object.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_rewarded", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the request: it clears the loading state, backoff, failure message, counters, retry and
     * watchdog before notifying listeners, so a listener that calls load again passes the gates.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        isLoading = false;
        loadingTime = 0;
        retryAttempt = 0;
        loadFailMsg ="";
        if (rRetryTask != null) {
            rHandler.removeCallbacks(rRetryTask);
            rRetryTask = null;
        }
        iRWarnNum = 0;
        notMaxConnectNum = 0;

        rStopCallBackListenerTask();
        WAdConfig info = rewardAdInfo(ad);
        MaxStatsHelper.statsWaterfallLoadSuccess(info);

        if (mRewardAdLoadListener != null) {
            // Converts the start timestamp into the elapsed load time in milliseconds. This
            // happens only when a load listener is present.
            readyLoadTime = System.currentTimeMillis() - readyLoadTime;
            String unit = "adunit2";
            // Adds the "adunit2" marker to the adapter's shared list on each success that has a
            // load listener.
            KatAdALMaxAdapter.rAdunitList.add(unit); //当前加载成功广告位
            AptLog.i(TAG,abtest+" "+unit+" reward load成功，当前list ："+KatAdALMaxAdapter.rAdunitList);
            mRewardAdLoadListener.onRewardLoadSuccess(info);
        }
        if (mInitStatusListener != null) {
            // The init listener is told about every successful load, including retries that no
            // caller started directly.
            mInitStatusListener.adReadyNotify(info);
        }

        JSONObject object = new JSONObject();
        try {
            object.put("s_moudle_version","12.0.0.0");
            object.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            object.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            object.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            object.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            object.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            object.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_success", object);
        } catch (JSONException e) {

        }
    }

    /**
     * Updates the failure counters, stops the watchdog, reports the failure and notifies the load
     * listener. It then either enters the cooldown after three consecutive 204s or, when retries
     * are enabled, schedules one delayed reload.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        isLoading = false;
        loadingTime =0;
        // Only 204 extends the consecutive count; any other code breaks the streak and resets it
        // to 0.
        if (error.getCode() == 204) {
            iRWarnNum += 1;
        } else {
            iRWarnNum = 0;
        }

        MaxStatsHelper.statsWaterfallLoadFail(mAdConfig);

        //服务请求不到，断网
        if (error.getMessage().contains("ms.applovin.com")){
           notMaxConnectNum +=1;
        }else {
            notMaxConnectNum = 0;
        }
        // Stopped here so the 65-second timeout cannot report a second failure for this request.
        rStopCallBackListenerTask();


        JSONObject object = new JSONObject();
        try {
            object.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            object.put("s_ad_load_fail_num_test",String.valueOf(notMaxConnectNum));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String logStr = error.getMessage();
        loadFailMsg = logStr;
        loadfail(object, logStr);

        if (mRewardAdLoadListener != null) {
            mRewardAdLoadListener.onRewardLoadFile(adUnitId, error.getMessage());
        }


        // After the third consecutive 204 no retry is scheduled and the cooldown starts; load then
        // refuses requests for 30 minutes.
        if (iRWarnNum >= 3) {
            retryAttempt = 0;
            iRDecisionTime = System.currentTimeMillis();
            AptLog.i(TAG, "失败code 204已连续3次后续不在重试");
            return;
        }

        if (VSPUtils.getInstance().isRetryLoad()) {
            retryAttempt++;
            // Backoff in seconds is 2 raised to the retry count, capped at exponent 7. Attempt 1
            // waits 2 s, attempt 3 waits 8 s, and attempt 7 and later wait 128 s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, retryAttempt)));
            // The retry calls loadAd on the existing SDK ad directly and skips the gates in load,
            // while still marking the request as loading and arming a new watchdog.
            rRetryTask = new Runnable() {
                @Override
                public void run() {
                    rHandler.removeCallbacks(rRetryTask);
                    rRetryTask = null;
                    AptLog.i(TAG, "max reward 正在重试第" + String.valueOf(retryAttempt) + "次");
                    isLoading = true;
                    loadingTime = System.currentTimeMillis();
                    lastLoadTime = System.currentTimeMillis();
                    readyLoadTime = System.currentTimeMillis();
                    rRequestActionTrack();
                    rStartCallBackListenerTask();
                    mRewardedAd.loadAd();
                    MaxStatsHelper.statsWaterfallRequest(mAdConfig);
                }
            };
            rHandler.postDelayed(rRetryTask, delayMillis);
        }
    }

    /**
     * Runs load again with the state stored by the last load or show; it does nothing if neither
     * has run.
     */
    public void reloadRewardAd() {
        if (mAdConfig != null && mActivity != null) {
            load(mActivity, mAdConfig, mRewardAdLoadListener, mInitStatusListener);
            AptLog.d(TAG, "当前max 激励重试广告位：" + mRewardedAd.getAdUnitId());
        }
    }

    /**
     * Builds the ad info (which also updates currentNetWork), tells the show listener the ad is
     * displayed, and sends the show-success event with the current scene ID.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
        WAdConfig info = rewardAdInfo(ad);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdShowSuccess(info);
        }
        MaxStatsHelper.statsMediationShow(info);

        JSONObject object = new JSONObject();
        try {
            object.put("s_moudle_version","12.0.0.0");
            object.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            object.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            object.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            object.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            object.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            object.put("s_ad_plan", "s_ad_plan_max");
            object.put("s_ad_sceneid",sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_success", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the reward flag from onUserRewarded to the close callback and then clears it, so a
     * later ad without a reward reports false.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        WAdConfig info = rewardAdInfo(ad);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClosed(info, isRewarded);
        }
        isRewarded = false;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        WAdConfig info = rewardAdInfo(ad);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClicked(info);
        }
        MaxStatsHelper.statsMediationClick(info);

        JSONObject object = new JSONObject();
        try {
            object.put("s_moudle_version","12.0.0.0");
            object.put("s_ad_plan", "s_ad_plan_max");
            object.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            object.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            object.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            object.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            object.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            object.put("s_ad_sceneid",sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_click", object);
        } catch (JSONException e) {

        }
        // After a click on an ad whose network name contains "AdMob", the config switches to the
        // second unit ID when one is set; load and show restore the fixed ID at their next call.
        if (ad.getNetworkName().contains("AdMob")){
            if (mAdConfig.reward.max.adUnitId2 != null){
                mAdConfig.reward.max.adUnitId = mAdConfig.reward.max.adUnitId2;
            }

        }
    }

    /**
     * Only the show listener and an analytics event are notified; the failed ad is not reloaded
     * here.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (mRewardAdShowListener != null) {
            WAdConfig info = rewardAdInfo(ad);
            mRewardAdShowListener.onRewardAdShowError(info, error.getMessage());
        }

        JSONObject object = new JSONObject();
        try {
            object.put("s_moudle_version","12.0.0.0");
            object.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            object.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            object.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            object.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            object.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            object.put("s_ad_msg",error.getMessage());
            object.put("s_ad_plan", "s_ad_plan_max");
            object.put("s_ad_sceneid",sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards revenue to the stats helper and the init listener, then to the analytics and
     * attribution trackers, and finally to the install-age-based revenue events. Each tracker
     * block has its own catch, so a failure in one does not stop the next.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        WAdConfig adinfo = rewardAdInfo(ad);
        MaxStatsHelper.statsAdRevenue(adinfo);

        if (mInitStatusListener != null) {
            mInitStatusListener.adRevenue(adinfo);
        }

        try {
            // The value passed as currency, and as country, is the SDK configuration's country
            // code, or "EN" when no activity is stored.
            String currency = "EN";
            if (mActivity != null) {
                currency = AppLovinSdk.getInstance(mActivity).getConfiguration().getCountryCode();
            }
            // A revenue of -1 skips the two tracker calls below; the install-age block further
            // down still runs.
            if (ad.getRevenue() == -1) return;
            GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue",
                    ad.getRevenue(), currency,
                    ad.getNetworkName(), ad.getAdUnitId(),
                    ad.getFormat().getLabel(), ad.getNetworkPlacement(),
                    ad.getCreativeId(), ad.getAdReviewCreativeId(),sceneIDStr);
            Map<String, String> map = new HashMap<>();
            map.put("country", currency);
            // Scales per-impression revenue to a per-thousand figure as a string; 0.0025 becomes
            // "2.5".
            map.put("ecpm_payload",String.valueOf(ad.getRevenue()*1000));
            map.put("ad_plan", "max");
            GlDataManager.appsflyer.adRevenue(map, ad.getNetworkName(), ad.getRevenue());
        } catch (Exception e) {

        }

        try {
            // These events are sent only during the first 90 days since install.
            if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 90) { //90天内
                double nowValue = ad.getRevenue();
                // BigDecimal built from the double adds the cached and new amounts before
                // converting back to double for the threshold check.
                BigDecimal nowDecimal = new BigDecimal(nowValue);
                String valueStr = VSPUtils.getInstance().getString("J_Revenue_Cache", "0.0");
                BigDecimal valuesDecimal = new BigDecimal(valueStr);
                double totalValue = nowDecimal.add(valuesDecimal).doubleValue();
                AptLog.d(TAG, "firebase TAICHI：当前revenue：" + nowValue + "，存储revenue：" + totalValue);
                // Sub-cent revenue is collected in preferences with BigDecimal and flushed once
                // the total reaches 0.01. For example, a cache of 0.006 plus 0.005 gives 0.011, so
                // the event is sent and the cache resets to "0.0". A cache of 0.003 plus 0.004
                // gives 0.007, which is stored for the next impression. The event value is the
                // accumulated total.
                if (totalValue >= 0.01) { //1分钱才上传一次, 超过即上传
                    Bundle params = new Bundle();
                    params.putString("ad_platform", "appLovin");
                    params.putString("ad_source", ad.getNetworkName());
                    params.putString("ad_format", ad.getFormat().getDisplayName());
                    params.putString("ad_unit_name", ad.getAdUnitId());
                    params.putDouble("value", totalValue);
                    params.putString("currency", "USD");
                    AptLog.d(TAG, "firebase TAICHI：" + params);
                    GlDataManager.firebase.eventTracking("ad_impression", params);
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", params);
                    VSPUtils.getInstance().putString("J_Revenue_Cache", "0.0");
                } else {
                    String valueSrr = String.valueOf(totalValue);
                    VSPUtils.getInstance().putString("J_Revenue_Cache", valueSrr);
                }

                // During the first 7 days, each impression is also sent on its own with its
                // unbatched value.
                if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 7) { //7天内上传每次广告数据
                    Bundle params = new Bundle();
                    params.putString("ad_platform", "appLovin");
                    params.putString("ad_source", ad.getNetworkName());
                    params.putString("ad_format", ad.getFormat().getDisplayName());
                    params.putString("ad_unit_name", ad.getAdUnitId());
                    params.putDouble("value", nowValue);
                    params.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("ad_impression_all", params);
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Copies the ad's identifiers and network data into a new WAdConfig used by listeners and
     * stats. It also updates currentNetWork as a side effect, so later show events report the
     * network of the last ad seen.
     */
    public WAdConfig rewardAdInfo(MaxAd ad) {
        WAdConfig adinfo = new WAdConfig();
        adinfo.adType = WAdConfig.AdType.rewardAd;
        adinfo.adUnitId = ad.getAdUnitId();
        adinfo.networkName = ad.getNetworkName();
        currentNetWork = ad.getNetworkName();
        adinfo.networkPlacement = ad.getNetworkPlacement();
        adinfo.adCreateId = ad.getCreativeId();
        adinfo.adCreateReviewId = ad.getAdReviewCreativeId();
        AptLog.i("收入：" + String.valueOf(ad.getRevenue()));
        // The revenue is copied only when it is not -1. Otherwise adRevenue
        // keeps its default.
        if (ad.getRevenue() == -1) {
        } else {
            adinfo.adRevenue = ad.getRevenue();
        }
        return adinfo;
    }

    /**
     * Sends one request event per loadAd call, from both load and the retry runnable, with the
     * current retry count.
     */
    public void rRequestActionTrack() { //请求广告上报
        JSONObject object = new JSONObject();
        try {
            object.put("s_moudle_version","12.0.0.0");
            object.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            object.put("s_ad_plan", "s_ad_plan_max");
            object.put("s_ad_retry_num", retryAttempt);
            GlDataManager.thinking.eventTracking("s_ad_request_test", object);
        } catch (JSONException e) {
        }
    }


    /**
     * Any earlier watchdog is removed first, so at most one timeout is pending. If no callback
     * clears it within 65 s, it reports a timeout failure and clears the loading state; the SDK
     * request itself is not touched, so a callback for it can still arrive later.
     */
    public void rStartCallBackListenerTask() {
        rStopCallBackListenerTask();
        long millisTime = TimeUnit.SECONDS.toMillis(65);
        rCallBackTask = new Runnable() {
            @Override
            public void run() {
                rHandler.removeCallbacks(rCallBackTask);
                rCallBackTask = null;
                String str = "jsdk=20041 max request timeout!!! time is 65s";
                AptLog.i(TAG, str);
                if (mRewardAdLoadListener != null) {
                    mRewardAdLoadListener.onRewardLoadFile(mAdConfig.reward.max.adUnitId, str);
                }
                isLoading = false;
                loadingTime = 0;
                JSONObject object = new JSONObject();
                try {
                    object.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.max.adUnitId);
                } catch (Exception ex) {
                }
                loadfail(object,str);
            }
        };
        rHandler.postDelayed(rCallBackTask, millisTime);
    }


    /**
     * Safe to call when nothing is armed; it cancels and forgets the pending timeout.
     */
    public void rStopCallBackListenerTask() {
        if (rCallBackTask != null) {
            AptLog.i("reward 取消回调倒计时！！！！！！");
            rHandler.removeCallbacks(rCallBackTask);
            rCallBackTask = null;
        }
    }




    /**
     * Writes the given time under "dRewardtime" in the "decisiontime" preferences file (mode 0 is
     * private). Exceptions, including a null activity, are swallowed.
     */
    private void saveDecisiontime(long dRewardtime){
        try {
            SharedPreferences osharedPreferences = (SharedPreferences)mActivity.getSharedPreferences("decisiontime", 0);
            SharedPreferences.Editor editor = osharedPreferences.edit();
            editor.putLong("dRewardtime",dRewardtime );
            editor.apply();
        }catch (Exception ex){
        }
    }
    /**
     * Reads the value stored by saveDecisiontime, returning 0 when it is absent or when reading
     * throws.
     */
    private long getDecisiontime(){
        long dRewardtime = 0;
        try {
            SharedPreferences osharedPreferences = (SharedPreferences)mActivity.getSharedPreferences("decisiontime", 0);
            dRewardtime =osharedPreferences.getLong("dRewardtime",0);
        }catch (Exception ex){
        }
        return dRewardtime;
    }


    /**
     * Adds the shared fields to the caller's object, which usually already holds the unit ID, and
     * sends it as s_ad_load_fail_test. It covers gate rejections, SDK failures and timeouts alike.
     */
    private void loadfail(JSONObject object,String logStr) {

        try {
            object.put("s_moudle_version","12.0.0.0");
            object.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            object.put("s_ad_msg",logStr);
            object.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the SDK ad, but the field keeps the reference; load creates a new one only when the
     * field is null or isRewardReset is set.
     */
    public void destroy() {
        if (mRewardedAd != null) {
            mRewardedAd.destroy();
        }
    }
}
