/*
 * Loads and shows one AppLovin MAX rewarded ad through a single shared instance, and reports each
 * step to several analytics trackers. load guards the request: it refuses when an ad is already
 * ready, when a load is in flight, or within 30 minutes after three 204 errors in a row. It then
 * starts a 65-second watchdog and asks the SDK to load. The SDK calls back into this object as
 * listener, which updates the shared state and forwards results to the caller's load, show and
 * status listeners. After a load failure, a main-looper Handler retries with exponential back-off.
 * show and showWithSceneID display the ad only when the SDK reports it ready; otherwise they
 * cancel pending work and report why.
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
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.mediation.KatAdALMaxAdapter;
import com.zaldetec.juggle.ad.almax.stats.MaxStatsHelper;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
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
 * The object is its own rewarded-ad and revenue listener, so every SDK event for the current
 * MaxRewardedAd lands in the methods below. All state sits in instance fields of the one singleton
 * and no method synchronizes, so the last call to load, show or showWithSceneID decides which
 * config and listeners the later callbacks use.
 */
public class PaRewardAdMaxManager implements MaxRewardedAdListener, MaxAdRevenueListener {

    private static final String TAG = "PaRewardAdMaxManager";

    CjInfo cjInfo;
    public Activity mActivity;
    private WAdConfig mAdConfig;

    private EpiRewardAdLoadListener mRewardAdLoadListener;
    private SteRewardAdShowListener mRewardAdShowListener;
    private StrAdInitStatusListener mInitStatusListener;
    /**
     * Set by onUserRewarded and consumed by onAdHidden, which passes it to the show listener and
     * then clears it, so each display starts from false.
     */
    private Boolean isRewarded = false;
    /**
     * Count of scheduled retries since the last success; it sets both the back-off delay in
     * onAdLoadFailed and the s_ad_retry_num value that rRequestActionTrack reports.
     */
    private int retryAttempt = 0;
    /**
     * Set true when load finds an ad ready (only if a load listener exists) and on a ready
     * showWithSceneID; showWithSceneID sets it false when not ready.
     */
    public  Boolean isReadyState = false;
    /**
     * Count of consecutive load failures whose message contains the applovin host string; any
     * other failure or a success sets it back to 0, and the count goes out as
     * s_ad_load_fail_num_test.
     */
    private int notMaxConnectNum = 0;
    /**
     * Consecutive 204 load errors. onAdLoadFailed resets it on any other code and onAdLoaded
     * resets it on success. At 3 it stops retries and starts the 30-minute pause.
     */
    private int iRWarnNum = 0;
    /**
     * Time in milliseconds when the third consecutive 204 error arrived; 0 means no pause. load
     * sets it back to 0 whenever it actually starts a request.
     */
    private long iRDecisionTime = 0;

    /**
     * The instance comes from a holder class, so it is created the first time this method runs and
     * never again.
     */
    public static PaRewardAdMaxManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static PaRewardAdMaxManager instance = new PaRewardAdMaxManager();
    }

    /**
     * Created lazily by load, replaced only when the config's isRewardReset flag is set, and set
     * to null by destroy; isReady treats null as not ready.
     */
    private MaxRewardedAd mRewardedAd;

    private PaRewardAdMaxManager() {

    }

    /**
     * Each call replaces the stored config, activity and both listeners before any check. A second
     * call made while a load is in flight therefore redirects the in-flight load's onAdLoaded
     * result to the newest listener.
     */
    public void load(Activity activity, WAdConfig config, EpiRewardAdLoadListener listener, StrAdInitStatusListener statusListener) {
        abtest = VSPUtils.getInstance().getAbTest();
        mAdConfig = config;
        mAdConfig.adType = WAdConfig.AdType.rewardAd;
        mActivity = activity;
        mRewardAdLoadListener = listener;
        mInitStatusListener = statusListener;

        // An ad that is already cached is not reloaded. The caller gets onRewardLoadSuccess with
        // the current config, and the attempt is still logged through loadfail under code 20011.
        if (isReady()) {
            AptLog.i(TAG, "jsdk=20011 max reward ad is ready, not to reload");
            if (mRewardAdLoadListener != null) {
                isReadyState = true;
                mRewardAdLoadListener.onRewardLoadSuccess(mAdConfig);
            }
            JSONObject map = new JSONObject();
            try {
                map.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.max.adUnitId);
            } catch (JSONException w) {
                w.printStackTrace();
            }
            loadfail(map,"jsdk=20011 max reward ad is ready, not to reload");
            return;
        } else {
            // A load already in flight makes this call fail immediately with code 20031; the
            // pending SDK request is left alone and will finish on its own.
            if (isLoading) {
                AptLog.i(TAG, "jsdk=20031 max reward ad is loading, this call to load is invalid");
                if (mRewardAdLoadListener != null) {
                    mRewardAdLoadListener.onRewardLoadFile(mAdConfig.reward.max.adUnitId, "jsdk=20031 max reward ad is loading, this call to load is invalid");
                }
                JSONObject map = new JSONObject();
                try {
                    map.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.max.adUnitId);
                } catch (JSONException w) {
                    w.printStackTrace();
                }
                loadfail(map,"jsdk=20031 max reward ad is loading, this call to load is invalid");
                return;
            }
            // When iRDecisionTime is 0, the difference is the whole epoch time, so the time test
            // never blocks. For example, if the third 204 arrives at time T, a load at T+10 min is
            // refused and iRWarnNum drops to 0. A load at T+31 min passes and then clears
            // iRDecisionTime.
            long iCurrentTime = System.currentTimeMillis();
            if (iCurrentTime - iRDecisionTime < 30 * 60 * 1000 || iRWarnNum >= 3) {
                AptLog.i(TAG, "jsdk=20021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
                if (listener != null) {
                    listener.onRewardLoadFile(mAdConfig.reward.max.adUnitId, "jsdk=20021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
                }
                JSONObject map = new JSONObject();
                try {
                    map.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.max.adUnitId);
                } catch (JSONException w) {
                    w.printStackTrace();
                }
                loadfail(map,"jsdk=20021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
                iRWarnNum = 0;
                return;
            }
            AptLog.i(TAG, "max reward 开始请求......");
            // The SDK instance is reused across loads, and a new one is obtained only when none
            // exists or when isRewardReset is set. A changed adUnitId in the config therefore has
            // no effect until one of those happens.
            if (mRewardedAd == null) {
                mRewardedAd = MaxRewardedAd.getInstance(mAdConfig.reward.max.adUnitId, activity);
            } else {
                if (mAdConfig.reward.max.isRewardReset){
                    mRewardedAd = MaxRewardedAd.getInstance(mAdConfig.reward.max.adUnitId, activity);
                    mAdConfig.reward.max.isRewardReset = false ;
                }
            }
            // The listeners are re-attached on every load because a freshly obtained instance
            // would otherwise report to no one.
            mRewardedAd.setListener(this);
            mRewardedAd.setRevenueListener(this);
            isLoading = true;
            // loadingTime, lastLoadTime and readyLoadTime all start at this moment. The success,
            // failure and show reports later subtract from them, or replace them, to get
            // durations.
            loadingTime = System.currentTimeMillis();
            lastLoadTime = System.currentTimeMillis();
            readyLoadTime = System.currentTimeMillis();
            // This runs before retryAttempt is zeroed, so the request event still carries the
            // number of the retry that triggered this load.
            rRequestActionTrack();
            rStartCallBackListenerTask();
            retryAttempt = 0;
            iRDecisionTime = 0;
            // A manual load supersedes any scheduled retry, so the pending retry is dropped and
            // the count restarts from 0.
            if (rRetryTask != null) {
                rHandler.removeCallbacks(rRetryTask);
                rRetryTask = null;
                retryAttempt = 0;
            }
            mRewardedAd.loadAd();
            MaxStatsHelper.statsWaterfallRequest(mAdConfig);
        }
    }

    /**
     * Records a show attempt, then either asks the SDK to display the cached ad or tells the
     * listener right away that nothing is ready. The SDK's display result arrives later through
     * onAdDisplayed or onAdDisplayFailed.
     */
    public void show(Activity activity, WAdConfig config, SteRewardAdShowListener listener, StrAdInitStatusListener statusListener) {
        mAdConfig = config;
        mAdConfig.adType = WAdConfig.AdType.rewardAd;
        mActivity = activity;
        mRewardAdShowListener = listener;
        mInitStatusListener = statusListener;
        // 记录尝试跳出的次数
        MaxStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.rewardAd);
        if (isReady()) {
            // currentNetWork is whatever network rewardAdInfo last recorded, normally the one from
            // the most recent onAdLoaded.
            MaxStatsHelper.statsMediationWillShow(mAdConfig, currentNetWork);
            mRewardedAd.setListener(this);
            mRewardedAd.setRevenueListener(this);
            mRewardedAd.showAd();
            JSONObject map = new JSONObject();
            try {
                map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                map.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.max.adUnitId);
                map.put("s_moudle_version", "12.0.0.0");
                map.put("s_ad_ready", "ready");
                map.put("s_ad_plan", "s_ad_plan_max");
                map.put("s_net_work", currentNetWork);
                // readyLoadTime holds the load duration only after onAdLoaded ran with a load
                // listener set; otherwise it still holds the start timestamp that load stored.
                map.put("s_ad_loadingtime", readyLoadTime);
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                map.put("s_network_state", VSPUtils.getInstance().getNetworkType());
                GlDataManager.thinking.eventTracking("s_ad_show_action", map);
                reportAdShowReady("ready");
                reportAdShowStart();
            } catch (JSONException w) {
                w.printStackTrace();
            }
        } else {
            MaxStatsHelper.statsMediationReadyFalse(mAdConfig, currentNetWork);
            AptLog.i(TAG, "reward 没有缓存");
            // A failed show cancels any pending retry, and the load watchdog when no load is in
            // flight. No automatic reload happens until load is called again.
            if (!isLoading) rStopCallBackListenerTask();
            if (rRetryTask != null) {
                rHandler.removeCallbacks(rRetryTask);
                rRetryTask = null;
            }
            if (listener != null) {
                listener.onRewardAdShowError(config, "max reward ad not ready!");
            }

            JSONObject map = new JSONObject();
            try {
                map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                map.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.max.adUnitId);
                map.put("s_moudle_version", "12.0.0.0");
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                map.put("s_network_state", VSPUtils.getInstance().getNetworkType());
                // A loading state reports how long the current request has run. Otherwise the
                // report gives the time since the last load started and the last failure message;
                // loadFailMsg is "" after a success.
                if (isLoading) {
                    map.put("s_ad_ready", "loading");
                    map.put("s_ad_loadingtime", System.currentTimeMillis() - loadingTime);
                } else {
                    map.put("s_ad_ready", "default");
                    // defaultTimes counts every not-ready show while idle and is never reset here;
                    // only counts above 3 are added to the event, for example the fourth such show
                    // sends 4.
                    defaultTimes++;
                    if (defaultTimes > 3) {
                        map.put("s_ad_default", defaultTimes);
                    }
                    map.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                    map.put("s_ad_msg", loadFailMsg);
                }
                map.put("s_ad_plan", "s_ad_plan_max");
                map.put("s_net_work", currentNetWork);
                GlDataManager.thinking.eventTracking("s_ad_show_action", map);
                reportAdShowReady("load_default");
                reportAdShowStart();
            } catch (JSONException w) {
            }
        }
    }

    /**
     * Works like show but also stores sceneID in sceneIDStr, which is attached to every later
     * click, display, revenue and HS event until another scene id is set. Plain show calls keep
     * the last one.
     */
    public void showWithSceneID(String sceneID, Activity activity, WAdConfig config, SteRewardAdShowListener listener, StrAdInitStatusListener statusListener) {
        mAdConfig = config;
        mAdConfig.adType = WAdConfig.AdType.rewardAd;
        mActivity = activity;
        mRewardAdShowListener = listener;
        mInitStatusListener = statusListener;

        sceneIDStr = sceneID;
        // 记录尝试跳出的次数
        MaxStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.rewardAd);

        if (isReady()) {
            MaxStatsHelper.statsMediationWillShow(mAdConfig, currentNetWork);
            mRewardedAd.setListener(this);
            mRewardedAd.setRevenueListener(this);
            mRewardedAd.showAd();
            isReadyState = true;
            JSONObject map = new JSONObject();
            try {
                map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                map.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.max.adUnitId);
                map.put("s_moudle_version", "12.0.0.0");
                map.put("s_ad_ready", "ready");
                map.put("s_ad_sceneid", sceneIDStr);
                map.put("s_ad_plan", "s_ad_plan_max");
                map.put("s_net_work", currentNetWork);
                map.put("s_ad_loadingtime", readyLoadTime);
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                map.put("s_network_state", VSPUtils.getInstance().getNetworkType());
                GlDataManager.thinking.eventTracking("s_ad_show_action", map);
                reportAdShowReady("ready");
                reportAdShowStart();
            } catch (JSONException w) {
                w.printStackTrace();
            }
        } else {
            isReadyState = false;
            AptLog.i(TAG, "reward 没有缓存");
            // Same cleanup as the not-ready path of show: the retry is always cancelled and the
            // watchdog only when no load is running. This path does not call
            // statsMediationReadyFalse.
            if (!isLoading) rStopCallBackListenerTask();
            if (rRetryTask != null) {
                rHandler.removeCallbacks(rRetryTask);
                rRetryTask = null;
            }
            if (listener != null) {
                listener.onRewardAdShowError(config, "max reward ad not ready!");
            }
            JSONObject map = new JSONObject();
            try {
                map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                map.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.max.adUnitId);
                map.put("s_ad_sceneid", sceneID);
                map.put("s_moudle_version", "12.0.0.0");
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                map.put("s_network_state", VSPUtils.getInstance().getNetworkType());
                if (isLoading) {
                    map.put("s_ad_ready", "loading");
                    map.put("s_ad_loadingtime", System.currentTimeMillis() - loadingTime);
                } else {
                    map.put("s_ad_ready", "default");
                    defaultTimes++;
                    if (defaultTimes > 3) {
                        map.put("s_ad_default", defaultTimes);
                    }
                    map.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                    map.put("s_ad_msg", loadFailMsg);
                }
                map.put("s_ad_plan", "s_ad_plan_max");
                map.put("s_net_work", currentNetWork);
                GlDataManager.thinking.eventTracking("s_ad_show_action", map);
                // Any value other than "ready" makes reportAdShowReady send 0, so this label
                // counts as not ready there.
                reportAdShowReady("load_deault");
                reportAdShowStart();
            } catch (JSONException w) {
            }
        }
    }

    /**
     * Returns false when no SDK instance exists yet or after destroy; otherwise the SDK's own
     * readiness decides.
     */
    public Boolean isReady() {
        if (mRewardedAd != null) {
            return mRewardedAd.isReady();
        }
        return false;
    }


    // ------ Maximum监听 -------

    long loadingTime = 0;
    /**
     * Start time of the latest load request, kept separately from loadingTime because the success,
     * failure and timeout paths set loadingTime to 0.
     */
    long lastLoadTime = 0;
    /**
     * Set by reportAdShowStart and read by reportAdShowEnd to compute how long the ad was on
     * screen; reset to 0 after each end report.
     */
    long showingTime = 0;
    long readyLoadTime = 0;
    /**
     * True from the SDK load call until onAdLoaded, onAdLoadFailed or the 65-second watchdog, and
     * it blocks overlapping loads in load.
     */
    Boolean isLoading = false;
    /**
     * Message from the most recent load failure, sent with not-ready show events and cleared on
     * success.
     */
    String loadFailMsg = "";
    /**
     * Refreshed from VSPUtils on every load; only the value bx0928listr changes behaviour, in
     * onAdLoaded.
     */
    public String abtest = "n";
    public String sceneIDStr = "unknow";
    int defaultTimes = 0;

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // A success clears every failure counter and cancels both the pending retry and the
        // watchdog, so the next failure starts back-off at 2 seconds.
        AptLog.d(TAG, "clear_load onAdLoaded: maxAd" + maxAd.toString());
        isLoading = false;
        retryAttempt = 0;
        loadFailMsg = "";
        if (rRetryTask != null) {
            rHandler.removeCallbacks(rRetryTask);
            rRetryTask = null;
        }
        iRWarnNum = 0;
        notMaxConnectNum = 0;
        rStopCallBackListenerTask();

        // rewardAdInfo also updates currentNetWork, so the show reports that follow describe the
        // network that filled this ad.
        WAdConfig adConfig = rewardAdInfo(maxAd);

        // 记录成功缓存的次数
        MaxStatsHelper.statsWaterfallLoadSuccess(adConfig);

        if (mRewardAdLoadListener != null) {
            // readyLoadTime changes from a start timestamp into an elapsed duration here, and only
            // when a load listener is set.
            readyLoadTime = System.currentTimeMillis() - readyLoadTime;
            if (abtest.equals("bx0928listr")) {
                // Under that abtest value, each successful load adds another adunit1 entry to the
                // adapter's shared list, so repeated successes add repeated entries.
                KatAdALMaxAdapter.rAdunitList.add("adunit1");
                AptLog.i(TAG,abtest+" adunit1 reward load成功，当前list ："+KatAdALMaxAdapter.rAdunitList);
            }
            mRewardAdLoadListener.onRewardLoadSuccess(adConfig);
        }
        if (mInitStatusListener != null) {
            mInitStatusListener.adReadyNotify(adConfig);
        }
        JSONObject map = new JSONObject();
        try {
            map.put("s_moudle_version", "12.0.0.0");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            map.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            map.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            map.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            map.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_success", map);
            // The HS success report computes its load time from loadingTime, so loadingTime is
            // zeroed only after it.
            reportAdLoadEndSuccess(maxAd);
            loadingTime = 0;
        } catch (JSONException w) {
        }
    }

    /**
     * Handles a failed load. It updates the 204 and host-failure counters, reports the failure,
     * tells the load listener, and then either starts the 30-minute pause or schedules a retry.
     */
    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        isLoading = false;
        // 连续3次204错误后不再重试，30分钟内不再发起请求
        if (maxError.getCode() == 204) {
            iRWarnNum = iRWarnNum + 1;
        } else {
            iRWarnNum = 0;
        }

        // 记录加载失败的次数
        MaxStatsHelper.statsWaterfallLoadFail(mAdConfig);

        if (maxError.getMessage().contains("ms.applovin.com")) {
            notMaxConnectNum = notMaxConnectNum + 1;
        } else {
            notMaxConnectNum = 0;
        }
        // The watchdog is cancelled first so it cannot report the same request a second time as a
        // timeout.
        rStopCallBackListenerTask();
        JSONObject map = new JSONObject();
        try {
            map.put(PeDataSDKEvent.S_AD_Key_AdUnit, s);
            map.put("s_ad_load_fail_num_test", String.valueOf(notMaxConnectNum));
        } catch (JSONException w) {
            w.printStackTrace();
        }
        loadFailMsg = maxError.getMessage();
        // loadfail's HS report reads loadingTime, which is why loadingTime is zeroed only
        // afterwards.
        loadfail(map,maxError.getMessage());
        loadingTime = 0;
        if (mRewardAdLoadListener != null) {
            mRewardAdLoadListener.onRewardLoadFile(s, maxError.getMessage());
        }

        // The third consecutive 204 records the pause start and schedules no retry; load then
        // refuses requests for the next 30 minutes.
        if (iRWarnNum >= 3) {
            retryAttempt = 0;
            iRDecisionTime = System.currentTimeMillis();
            AptLog.i(TAG, "失败code 204已连续3次后续不在重试");
        } else {
            // Retries happen only when VSPUtils allows them; otherwise the ad stays unloaded until
            // the next load call.
            if (VSPUtils.getInstance().isRetryLoad()) {
                //重试
                retryAttempt++;
                // The delay doubles per attempt and is capped at 2^7 seconds. Attempt 1 waits 2 s,
                // attempt 3 waits 8 s, and attempts 7 and above each wait 128 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, retryAttempt)));
                rRetryTask = new Runnable() {
                    @Override
                    public void run() {
                        // The task removes itself and clears the field before reloading, so load's
                        // own retry-cancel block finds nothing to cancel.
                        rHandler.removeCallbacks(rRetryTask);
                        rRetryTask = null;
                        AptLog.i(TAG, "max reward 正在重试第" + String.valueOf(retryAttempt) + "次");
                        // load() zeroes the attempt count; it is kept so the back-off grows.
                        int attempt = retryAttempt;
                        reloadRewardAd();
                        retryAttempt = attempt;
                    }
                };
                rHandler.postDelayed(rRetryTask, delayMillis);
            }
        }
    }

    /**
     * Repeats load with the config, activity and listeners stored by the last call, so a retry
     * reports to whoever called last. It does nothing until load has run once with an activity.
     */
    public void reloadRewardAd(){
        if (mAdConfig != null && mActivity != null){
            load(mActivity,mAdConfig,mRewardAdLoadListener,mInitStatusListener);
            AptLog.d(TAG,"当前max 激励重试广告位："+mRewardedAd.getAdUnitId());
        }
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        if (maxReward != null) {
            isRewarded = true;
        } else {
            isRewarded = false;
        }

        JSONObject map = new JSONObject();
        try {
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put("s_moudle_version", "12.0.0.0");
            map.put("s_ad_rewarded", isRewarded);
            map.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_rewarded", map);
        } catch (JSONException w) {
            w.printStackTrace();
        }


    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // The show listener receives a config built from the displayed ad, not the stored
        // mAdConfig.
        WAdConfig config = rewardAdInfo(maxAd);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdShowSuccess(config);
        }
        // 记录真正展示的次数
        MaxStatsHelper.statsMediationShow(config);

        JSONObject map = new JSONObject();
        try {
            map.put("s_moudle_version", "12.0.0.0");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            map.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            map.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            map.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            map.put("s_ad_plan", "s_ad_plan_max");
            map.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_success", map);
        } catch (JSONException w) {
            w.printStackTrace();
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // The listener learns whether the user earned the reward together with the close event,
        // then the flag is cleared for the next display.
        WAdConfig config = rewardAdInfo(maxAd);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClosed(config, isRewarded);
        }
        isRewarded = false;
        reportAdShowEnd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        if (mRewardAdShowListener != null) {
            WAdConfig config = rewardAdInfo(maxAd);
            mRewardAdShowListener.onRewardAdClicked(config);
        }

        JSONObject map = new JSONObject();
        try {
            map.put("s_moudle_version", "12.0.0.0");
            map.put("s_ad_plan", "s_ad_plan_max");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            map.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            map.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            map.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            map.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_click", map);
            reportAdClick(maxAd);
        } catch (JSONException w) {
        }
        // AdMob 广告被点击后，改用备用广告位 adUnitId2
        if (maxAd.getNetworkName().contains("AdMob") && mAdConfig.reward.max.adUnitId2 != null) {
            mAdConfig.reward.max.adUnitId = mAdConfig.reward.max.adUnitId2;
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // A display failure is forwarded to the show listener and logged; neither a reload nor a
        // retry is scheduled here.
        if (mRewardAdShowListener != null) {
            WAdConfig config = rewardAdInfo(maxAd);
            mRewardAdShowListener.onRewardAdShowError(config, maxError.getMessage());
        }
        JSONObject map = new JSONObject();
        try {
            map.put("s_moudle_version", "12.0.0.0");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            map.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            map.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            map.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            map.put("s_ad_msg", maxError.getMessage());
            map.put("s_ad_plan", "s_ad_plan_max");
            map.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", map);
        } catch (JSONException w) {
            w.printStackTrace();
        }
    }

    /**
     * Sends the paid revenue to the stats helper and status listener, then to the analytics
     * trackers. A revenue of -1 ends the method at the return, so it also skips the cumulative
     * Firebase block below.
     */
    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        WAdConfig config = rewardAdInfo(maxAd);
        MaxStatsHelper.statsAdRevenue(config);
        if (mInitStatusListener != null) {
            mInitStatusListener.adRevenue(config);
        }
        try {
            // EN is the fallback country when no activity was stored; otherwise the SDK
            // configuration supplies the country code.
            String country = "EN";
            if (mActivity != null) {
                AppLovinSdk appSdk = AppLovinSdk.getInstance(mActivity);
                AppLovinSdkConfiguration appConfiguration = appSdk.getConfiguration();
                country = appConfiguration.getCountryCode();
            }
            if (maxAd.getRevenue() == -1) return;
            GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", maxAd.getRevenue(),
                    country, maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getFormat().getLabel(),
                    maxAd.getNetworkPlacement(), maxAd.getCreativeId(),maxAd.getAdReviewCreativeId(),sceneIDStr);
            reportAdImpressionRevenue(maxAd);
            Map<String, String> properties1 = new HashMap<>();
            properties1.put("country", country);
            // The payload is revenue per thousand impressions; a revenue of 0.002 gives "2.0".
            properties1.put("ecpm_payload", String.valueOf((maxAd.getRevenue() * 1000)));
            properties1.put("ad_plan","max");
            GlDataManager.appsflyer.adRevenue(properties1,maxAd.getNetworkName(),maxAd.getRevenue());
        } catch (Exception ignored) {
        }
        // During the first 90 days since install, revenue accumulates in the J_Revenue_Cache
        // preference until it reaches 0.01. For example, a stored 0.004 plus a new 0.007 gives
        // 0.011, which sends both events and resets the cache to "0.0". A stored 0.004 plus 0.003
        // stores "0.007" instead.
        try {
            if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 90) {
                double revenue = maxAd.getRevenue();
                BigDecimal value = new BigDecimal(revenue);
                BigDecimal b1 = new BigDecimal(VSPUtils.getInstance().getString("J_Revenue_Cache", "0.0"));
                double result = value.add(b1).doubleValue();
                AptLog.d(TAG, "firebase TAICHI：当前revenue：" + revenue + "，存储revenue：" + result);

                if (result >= 0.01) {
                    Bundle params = new Bundle();
                    params.putString("ad_platform", "appLovin");
                    params.putString("ad_source", maxAd.getNetworkName());
                    params.putString("ad_format", maxAd.getFormat().getDisplayName());
                    params.putString("ad_unit_name", maxAd.getAdUnitId());
                    // The event value is the accumulated total that crossed the threshold,
                    // including this impression's revenue.
                    params.putDouble("value", result);
                    params.putString("currency", "USD");
                    AptLog.d(TAG, "firebase TAICHI：" + params);
                    GlDataManager.firebase.eventTracking("ad_impression", params);
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", params);

                    VSPUtils.getInstance().putString("J_Revenue_Cache", "0.0");
                } else {
                    String tempKey = String.valueOf(result);
                    VSPUtils.getInstance().putString("J_Revenue_Cache", tempKey);
                }

                // During the first 7 days, every impression is also sent on its own with its
                // single revenue, independent of the accumulated total.
                if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 7) {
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
        } catch (Exception ignored) {
        }

    }


    /**
     * Builds a fresh config from the SDK ad for the listeners. As a side effect it records the
     * ad's network in currentNetWork, which later show reports use. A revenue of -1 is not copied,
     * so adRevenue keeps WAdConfig's default.
     */
    public WAdConfig rewardAdInfo(MaxAd maxAd) {
        WAdConfig config = new WAdConfig();
        config.adType = WAdConfig.AdType.rewardAd;
        config.adUnitId = maxAd.getAdUnitId();
        config.networkName = maxAd.getNetworkName();
        currentNetWork = maxAd.getNetworkName();
        config.networkPlacement = maxAd.getNetworkPlacement();
        config.adCreateId = maxAd.getCreativeId();
        config.adCreateReviewId = maxAd.getAdReviewCreativeId();
        AptLog.i("收入：" + String.valueOf(maxAd.getRevenue()));
        if (maxAd.getRevenue() != -1) {
            config.adRevenue = maxAd.getRevenue();
        }
        return config;
    }

    String currentNetWork = "";

    /**
     * Logs a request event with the current retry number and then starts the HS load-start report.
     */
    public void rRequestActionTrack() {
        JSONObject map = new JSONObject();
        try {
            map.put("s_moudle_version", "12.0.0.0");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put("s_ad_plan", "s_ad_plan_max");
            map.put("s_ad_retry_num", retryAttempt);
            GlDataManager.thinking.eventTracking("s_ad_request_test", map);
            reportAdLoadStart();
        } catch (JSONException w) {
        }
    }

    // MARK - 请求超时计时
    private Runnable rCallBackTask;
    /**
     * Pending retry scheduled by onAdLoadFailed; a success, a manual load or a failed show cancels
     * it.
     */
    private Runnable rRetryTask;
    /**
     * Bound to the main looper, so the watchdog and retry tasks always run on the main thread.
     */
    private Handler rHandler = new Handler(Looper.getMainLooper());

    /**
     * Restarts the 65-second watchdog for the current load. If neither onAdLoaded nor
     * onAdLoadFailed stops it in time, it reports a timeout and clears isLoading so load accepts a
     * new request. Nothing here cancels the SDK request itself.
     */
    public void rStartCallBackListenerTask() {
        // Cancel any previously scheduled call back
        rStopCallBackListenerTask();
        long delayMillis = TimeUnit.SECONDS.toMillis(65L);
        rCallBackTask = new Runnable() {
            @Override
            public void run() {
                rHandler.removeCallbacks(rCallBackTask);
                rCallBackTask = null;
                AptLog.i(TAG, "jsdk=20041 max request timeout!!! time is 65s");
                if (mRewardAdLoadListener != null) {
                    mRewardAdLoadListener.onRewardLoadFile(mAdConfig.reward.max.adUnitId, "jsdk=20041 max request timeout!!! time is 65s");
                }
                isLoading = false;
                loadingTime = 0;
                JSONObject map = new JSONObject();
                try {
                    map.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.max.adUnitId);
                } catch (Exception e) {
                }
                loadfail(map,"jsdk=20041 max request timeout!!! time is 65s");
            }
        };
        rHandler.postDelayed(rCallBackTask, delayMillis);
    }

    public void rStopCallBackListenerTask() {
        if (rCallBackTask != null) {
            AptLog.i("reward 取消回调倒计时！！！！！！");
            rHandler.removeCallbacks(rCallBackTask);
            rCallBackTask = null;
        }
    }

    /**
     * Writes the time under dRewardtime in the decisiontime preferences; any error, including a
     * null activity, is swallowed.
     */
    private void saveDecisiontime(long time) {
        try {
            SharedPreferences preferences = mActivity.getSharedPreferences("decisiontime", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("dRewardtime", time);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Reads dRewardtime back and returns 0 when it is absent or the read throws.
     */
    private long getDecisiontime() {
        long time = 0;
        try {
            SharedPreferences preferences = mActivity.getSharedPreferences("decisiontime", 0);
            time = preferences.getLong("dRewardtime", 0);
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Shared failure reporter: adds common fields and the message to the caller's map, sends the
     * s_ad_load_fail_test event, and then the HS load-end failure.
     */
    private void loadfail(JSONObject map,String errorCode) {
        try {
            map.put("s_moudle_version", "12.0.0.0");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put("s_ad_msg", errorCode);
            map.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", map);
            reportAdLoadEndFail();
        } catch (JSONException w) {
            w.printStackTrace();
        }
    }

    /**
     * Releases the SDK instance and clears the field, so a later load creates a new one.
     */
    public void destroy() {
        // A later load sees a null instance and obtains a new one from the SDK.
        if (mRewardedAd != null) {
            mRewardedAd.destroy();
            mRewardedAd = null;
        }
    }

    /**
     * Nothing changes here; the reward flag comes only from onUserRewarded.
     */
    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        // 视频开始播放
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        // 视频播放结束
    }

    /**
     * 上报 HS SDK
     */
    public void reportAdLoadStart(){
        // The network and placement come from the caller's config, not from a loaded ad, because
        // no ad exists yet when a request starts.
        JSONObject properties =  new JSONObject();
        try {
            properties.put("s_moudle_version", "12.0.0.0");
            properties.put("s_ad_plan", "s_ad_plan_max");
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.reward.max.adUnitId);
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID,sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START,properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdLoadEndSuccess(MaxAd ad) {
        JSONObject properties =  new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            // Status 1 with error code 0 marks success; the load time is measured from
            // loadingTime, which the caller has not yet reset.
            properties.put(PeDataSDKEvent.HS_AD_LOAD_STATUS,1);
            properties.put(PeDataSDKEvent.HS_AD_LOAD_TIME,System.currentTimeMillis() - loadingTime);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            properties.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, ad.getCreativeId());
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getPlacement());
            properties.put(PeDataSDKEvent.HS_AD_ERROR_CODE,0);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END,properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdLoadEndFail() {
        JSONObject properties =  new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            // Status 0 marks failure; the ad fields come from the stored config because a failed
            // load has no MaxAd.
            properties.put(PeDataSDKEvent.HS_AD_LOAD_STATUS,0);
            properties.put(PeDataSDKEvent.HS_AD_LOAD_TIME,System.currentTimeMillis() - loadingTime);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            properties.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, mAdConfig.adCreateId);
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.reward.max.adUnitId);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END,properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void reportAdShowReady(String is_ready) {
        JSONObject properties =  new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.reward.max.adUnitId);
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            // Only the exact label "ready" gives 1; "load_default" and "load_deault" both give 0.
            properties.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(is_ready) ? 1 : 0);
            AptLog.d("clear3 pa reward admax isReady=="+" is_ready==="+is_ready+" isReady()==="+isReady());
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY,properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdShowStart() {
        //START
        showingTime = System.currentTimeMillis();
        JSONObject properties =  new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.reward.max.adUnitId);
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START,properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdShowEnd() {
            //END
            JSONObject properties =  new JSONObject();
        try {
            // The duration runs from the last reportAdShowStart; showingTime is reset after
            // sending, so a second end without a new start measures from 0.
            properties.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showingTime);
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.reward.max.adUnitId);
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            properties.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END,properties);
            showingTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdImpressionRevenue(MaxAd ad) {
        JSONObject properties =  new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            // Called only after onAdRevenuePaid has returned on a revenue of -1, so the value sent
            // here is a real revenue amount in USD.
            properties.put(PeDataSDKEvent.HS_AD_VALUE, ad.getRevenue());
            properties.put(PeDataSDKEvent.HS_AD_CURRENCY_CODE, "USD");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_IMPRESSION_REVENUE,properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdClick(MaxAd ad) {
        JSONObject properties =  new JSONObject();
        try {
            // Sends the HS click event with the clicked ad's network, placement and unit, plus the
            // current scene id.
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID,sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_CLICK,properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
