/*
 * Manages one shared rewarded ad from the HS ad SDK. It loads the ad, shows it, reloads after each
 * close or display error, and reports lifecycle events to caller listeners and to an event
 * tracker. load and show store the latest activity, config and listeners in fields, then go
 * through realLoadAd, which lazily creates one HSReward and registers this object as both its load
 * and its action listener. SDK callbacks read those fields, so load or show must run before any
 * callback or retry. An AtomicBoolean blocks overlapping loads, a 30-second main-thread timer
 * clears it if the SDK never answers, and load errors schedule delayed retries until three
 * failures in a row.
 */
package com.zaldetec.juggle.ad.hs.type.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.reward.EpiRewardAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.reward.SteRewardAdShowListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.hs.ads.AdError;
import com.hs.ads.base.AdFormat;
import com.hs.ads.base.AdInfo;
import com.hs.ads.base.IAdListener;
import com.hs.api.HSAd;
import com.hs.api.HSReward;
import com.hs.common.AdSettingHelper;
import com.hs.stats.StatsEventHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both SDK listener interfaces so the single instance receives the load results and
 * display events of the ad it owns.
 */
public class OneHsRewardAdManager implements IAdListener.AdLoadListener, IAdListener.AdActionListener {
    private static final String TAG = "OneHsRewardAdManager";
    /**
     * These fields hold whatever the most recent load or show call passed in, and callbacks and
     * retry tasks always use these latest values.
     */
    private EpiRewardAdLoadListener mRewardAdLoadListener;
    private SteRewardAdShowListener mRewardAdShowListener;
    private StrAdInitStatusListener mInitStatusListener;
    private HSReward mRewardedAd;
    private WAdConfig mAdConfig;
    /**
     * Passed to realLoadAd by callbacks and retry tasks; it only matters while mRewardedAd is
     * null, when a new HSReward is built from it.
     */
    public Activity mActivity = null;



    /**
     * Private so only SingletonHolder builds the instance; the handler is bound to the main
     * looper, so retry and timeout tasks run on the main thread whatever thread constructs it.
     */
    private OneHsRewardAdManager() {
        AptLog.d(TAG, "#HsRewardAdManager currentThread =" + Thread.currentThread().getName());
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAdImpressionError(AdError adError) {
        AptLog.d(TAG,"#onAdImpressionError adError =" + adError.getErrorMessage());
        // The show listener gets the error, then realLoadAd starts the next load, which does
        // nothing if an ad is still ready or a load is already running.
        WAdConfig adConfig = rewardAdInfo(mRewardedAd);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdShowError(adConfig, adError.getErrorMessage());
        }
        realLoadAd(mActivity);
    }

    @Override
    public void onAdImpression() {
        AptLog.i(TAG, "onAdImpression");
        WAdConfig adConfig = rewardAdInfo(mRewardedAd);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdShowSuccess(adConfig);
        }
        // Revenue is reported at impression time, using the eCPM-based config built from the
        // loaded ad info.
        if (mInitStatusListener != null) {
            mInitStatusListener.adRevenue(adConfig);
        }
    }

    @Override
    public void onAdClicked() {
        AptLog.i(TAG, "onAdClicked");
        WAdConfig adConfig = rewardAdInfo(mRewardedAd);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClicked(adConfig);
        }
    }

    @Override
    public void onAdCompleted() {
        AptLog.i(TAG, "onAdCompleted ");
    }

    @Override
    public void onAdClosed(boolean isEarned) {
        AptLog.i(TAG,"onAdClosed isEarned=" + isEarned);
        // Reports whether the reward was earned, then starts loading the next ad right away so one
        // can be ready for the next show.
        WAdConfig adConfig = rewardAdInfo(mRewardedAd);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClosed(adConfig, isEarned);
        }
        realLoadAd(mActivity);
    }

    /**
     * Counts load failures in a row; only onAdLoaded clears it, so a streak survives loads started
     * from show or onAdClosed.
     */
    private int iRWarnNum = 0;
    /**
     * Exponent for the retry delay.
     */
    private int iRetryAttempt = 0;
    private long iRDecisionTime = 0;

    @Override
    public void onAdLoaded(HSAd hsAd) {
        AptLog.i(TAG,"onAdLoaded");
        // Clearing isLoading and cancelling the timeout first lets later realLoadAd calls load
        // again; resetting both counters gives the next failure streak its full retries.
        isLoading.set(false);
        stopCallBackListenerTask();
        WAdConfig adConfig = rewardAdInfo(mRewardedAd);
        if (mRewardAdLoadListener != null) {
            mRewardAdLoadListener.onRewardLoadSuccess(adConfig);
        }
        if (mInitStatusListener != null) {
            mInitStatusListener.adReadyNotify(adConfig);
        }
        iRWarnNum = 0;
        iRetryAttempt = 0;
    }

    private Handler handler;
    private Runnable retryTask = null;
    private Runnable callBackTask = null;

    @Override
    public void onAdLoadError(AdError adError) {
        AptLog.i(TAG,"onAdLoadError error=" + adError.getErrorMessage());
        isLoading.set(false);
        stopCallBackListenerTask();
        if (mRewardAdLoadListener != null) {
            mRewardAdLoadListener.onRewardLoadFile(mAdConfig.reward.hs.adUnitId, adError.getErrorMessage());
        }
        // Example: a first failure gives iRWarnNum 1, iRetryAttempt 1 and a 2-second wait; a
        // failed retry gives 2 and a 4-second wait; the third failure in a row stops retrying and
        // zeroes the attempt counter. Later failures keep iRWarnNum at 3 or more, so no retry is
        // scheduled until a success.
        iRWarnNum ++;
        if (iRWarnNum >= 3) {
            iRetryAttempt = 0;
            AptLog.i(TAG,"失败已连续3次后续不在重试");
        } else {
            iRetryAttempt++;
            // 指数退避，最长 2^7 秒
            long delayMills = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, iRetryAttempt)));

            // Only one retry may be pending, so the old one is removed before the field is
            // replaced.
            if (retryTask != null) {
                handler.removeCallbacks(retryTask);
            }
            retryTask = new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(retryTask);
                    // Clearing the field keeps destroy and the next error from cancelling a task
                    // that already ran; the retry goes through realLoadAd, so it is skipped if an
                    // ad is ready or a load is running.
                    retryTask = null;
                    AptLog.i(TAG,"hs reward 正在重试第" + iRetryAttempt + "次");
                    realLoadAd(mActivity);

                }
            };

            handler.postDelayed(retryTask, delayMills);
        }
    }

    /**
     * Releases the ad and cancels both pending tasks, so the next realLoadAd builds a fresh
     * HSReward; listeners and failure counters are left unchanged.
     */
    public void destroy() {
        if (mRewardedAd != null) {
            mRewardedAd.destroy();
            mRewardedAd = null;
        }
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
            retryTask = null;
        }
        stopCallBackListenerTask();
        isLoading.set(false);
    }

    public static OneHsRewardAdManager getInstance() {
        return OneHsRewardAdManager.SingletonHolder.instance;
    }

    /**
     * The instance is created when getInstance first touches this holder, and class initialization
     * makes that happen once.
     */
    private static class SingletonHolder {
        private static OneHsRewardAdManager instance = new OneHsRewardAdManager();
    }

    /**
     * Set only in realLoadAd just before load is called; cleared by both load callbacks, the
     * timeout task and destroy.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);

    public String abtest = "n";
    public void load(Activity activity,
                     WAdConfig adConfig,
                     EpiRewardAdLoadListener listener,
                     StrAdInitStatusListener initStatusListener) {
        abtest = VSPUtils.getInstance().getAbTest();
        mAdConfig = adConfig;
        // This changes the caller's own WAdConfig object, setting the rewarded type and the fixed
        // unit id.
        mAdConfig.adType = WAdConfig.AdType.rewardAd;
        mActivity = activity;
        mRewardAdLoadListener = listener;
        mInitStatusListener = initStatusListener;
        mAdConfig.reward.hs.adUnitId = "205";

        // The waterfall-start event is sent before the ready check, so it is tracked even when no
        // load follows.
        statsWaterFallStart(generateJsonParams());
        // 检查广告就绪状态
        if (isReady()) {
            AptLog.i(TAG,"jsdk=20011 hs reward ad is ready, not to reload");
            // The ready case answers with the caller's config and skips adReadyNotify, unlike
            // onAdLoaded.
            if (listener != null) {
                listener.onRewardLoadSuccess(adConfig);
            }
            return;
        }
        AptLog.i(TAG,"hs reward 开始请求......");
        realLoadAd(activity);
        iRDecisionTime = 0;
    }

    String currentNetWork = "";

    // 统一加载入口
    private void realLoadAd(Activity activity) {
        AptLog.i(TAG,"#realLoadAd mRewardedAd =" + mRewardedAd + ", id =" + mAdConfig.reward.hs.adUnitId);
        // The HSReward is built once, with the activity and unit id in effect at that moment;
        // later calls reuse it until destroy nulls it.
        if (mRewardedAd == null) {
            mRewardedAd = new HSReward(activity, mAdConfig.reward.hs.adUnitId);
            mRewardedAd.setAdLoadListener(this);
            mRewardedAd.setAdActionListener(this);
        }
        if (isReady()) {
            return;
        }

        if (!isLoading.get()) {
            AptLog.i(TAG,"#realLoadAd start load");
            isLoading.set(true);
            // The timer is armed before load so a missing callback cannot leave isLoading stuck at
            // true.
            startCallBackListenerTask();
            mRewardedAd.load();
        }
    }

    /**
     * Fires 30 seconds after a load starts; it only clears isLoading so a later realLoadAd may
     * load again, and it schedules no retry itself.
     */
    public void startCallBackListenerTask() {
        stopCallBackListenerTask();
        long delayMills = TimeUnit.SECONDS.toMillis(30);
        // 超时未回调时重置加载状态
        callBackTask = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(callBackTask);
                callBackTask = null;
                isLoading.set(false);
            }
        };
        handler.postDelayed(callBackTask, delayMills);
    }

    /**
     * Called by both load callbacks and destroy, so a finished load's timer cannot clear isLoading
     * during a later load.
     */
    public void stopCallBackListenerTask() {
        if (callBackTask != null) {
            AptLog.i("取消回调倒计时！！！！！！");
            handler.removeCallbacks(callBackTask);
            callBackTask = null;
        }
    }


    public void show(Activity activity,
                     WAdConfig adConfig,
                     SteRewardAdShowListener showListener,
                     StrAdInitStatusListener initStatusListener
    ) {
        // As in load, the latest activity, config and listeners are stored before tracking. When
        // not ready, only readyfalse is tracked and a load starts; the show listener gets no call
        // for this attempt.
        mAdConfig = adConfig;
        mActivity = activity;
        mRewardAdShowListener = showListener;
        mInitStatusListener = initStatusListener;

        mAdConfig.reward.hs.adUnitId = "205";
        statsTryShowEvent(generateJsonParams());
        if (isReady()) {
            statsWillShowEvent(generateJsonParams());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardedAd.show();
                }
            });
        } else {
            statsReadyFalse(generateJsonParams());
            // 重新加载
            realLoadAd(activity);
        }
    }


    private void statsWaterFallStart(JSONObject sendParams) {
        GlDataManager.thinking.eventTracking("hs_waterfall_start", sendParams);
    }

    private void statsTryShowEvent(JSONObject sendParams) {
        GlDataManager.thinking.eventTracking("hs_mediationad_tryshow", sendParams);
    }

    private void statsWillShowEvent(JSONObject sendParams) {
        GlDataManager.thinking.eventTracking("hs_mediation_willshow", sendParams);
    }

    private void statsReadyFalse(JSONObject sendParams) {
        GlDataManager.thinking.eventTracking("hs_mediation_readyfalse", sendParams);
    }

    /**
     * Starts from the SDK's common fields for the loaded ad info. If nothing is loaded or the
     * result lacks adunitid, it adds adformat, adunitid and rulesid taken from mAdConfig, so load
     * or show must have set it. A JSONException is printed and the partly filled object is still
     * returned.
     */
    private JSONObject generateJsonParams() {
        JSONObject sendParams = null;
        if (mRewardedAd != null) {
            sendParams = StatsEventHelper.generateCommonJson(mRewardedAd.getLoadedAdInfo());
        }
        try {
            if (sendParams == null) {
                sendParams = new JSONObject();
            }
            if(!sendParams.has("adunitid")) {
                sendParams.put("adformat", AdFormat.REWARDED_AD.getName());
                String adUnitId = mAdConfig.reward.hs.adUnitId;
                sendParams.put("adunitid", adUnitId);
                sendParams.put("rulesid", AdSettingHelper.getRequestRulesId(adUnitId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendParams;
    }



    /**
     * False until realLoadAd has created the HSReward; the result is a boxed Boolean.
     */
    public Boolean isReady() {
        if (mRewardedAd != null) {
            return mRewardedAd.isAdReady();
        }
        return false;
    }

    /**
     * Returns 0 when no ad object or no loaded ad info exists.
     */
    public double getEcpm() {
        if (mRewardedAd != null && mRewardedAd.getLoadedAdInfo() != null) {
            return mRewardedAd.getLoadedAdInfo().getEcpm();
        }
        return 0;
    }

    /**
     * Builds a fresh config on each call and records the network name in currentNetWork as a side
     * effect. adRevenue is eCPM divided by 1000; for example, an eCPM of 12.5 gives 0.0125. With a
     * null ad, the unit id falls back to mAdConfig.
     */
    public WAdConfig rewardAdInfo(HSAd hsAd) {
        WAdConfig adConfig = new WAdConfig();
        adConfig.adType = WAdConfig.AdType.rewardAd;
        if (hsAd != null) {
            adConfig.adUnitId = hsAd.getUnitId();
            adConfig.networkName = hsAd.getLoadedAdNetworkName();
            currentNetWork = hsAd.getLoadedAdNetworkName();
            AdInfo adInfo = hsAd.getLoadedAdInfo();
            if (adInfo != null) {
                adConfig.networkPlacement = adInfo.getSpotId();
                adConfig.adRevenue = adInfo.getEcpm()/1000.0;
            }
        } else {
            adConfig.adUnitId = mAdConfig.reward.hs.adUnitId;
        }
        AptLog.d(TAG,"rewardAdInfo adUnitId=" + adConfig.adUnitId);
        AptLog.d(TAG,"rewardAdInfo adRevenue=" + adConfig.adRevenue);
        AptLog.d(TAG,"rewardAdInfo networkPlacement=" + adConfig.networkPlacement);
        AptLog.d(TAG,"rewardAdInfo networkName=" + adConfig.networkName);
        return adConfig;
    }


}
