/*
 * Wraps one HS rewarded ad as a process-wide singleton that loads, shows and reports it to the
 * app's own listeners and analytics. load and show store the config, activity and listeners in
 * shared fields, log a tracking event, then either use an ad that is already ready or call
 * realLoadAd. realLoadAd lazily builds the HSReward, registers this object as both its load and
 * action listener, and guards loading with an isLoading flag and a 30-second watchdog. SDK
 * callbacks turn the loaded ad into a fresh WAdConfig, forward it to the listeners, reload after a
 * close or impression error, and retry failed loads with growing delays on a main-thread handler.
 * mAdConfig must be set by load or show before any load, callback or stats call, since each reads
 * its HS ad unit id.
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

public class HsRewardAdManager implements IAdListener.AdLoadListener, IAdListener.AdActionListener {

    private static final String TAG = "HsRewardAdManager";


    /**
     * Replaced on every load and show call; callbacks and retries reload with whichever activity
     * was stored last.
     */
    public Activity mActivity = null;
    private EpiRewardAdLoadListener mRewardAdLoadListener;
    private SteRewardAdShowListener mRewardAdShowListener;
    private StrAdInitStatusListener mInitStatusListener;
    private HSReward mRewardedAd;
    private Handler handler;
    private Runnable retryTask = null;
    private Runnable callBackTask = null;
    /**
     * Consecutive load failures, reset only in onAdLoaded; once it reaches 3, every further
     * failure skips retrying until a load succeeds.
     */
    private int iRWarnNum = 0;
    /**
     * Exponent for the retry delay, reset after success and when retries stop.
     */
    private int iRetryAttempt = 0;
    private long iRDecisionTime = 0;
    private WAdConfig mAdConfig;
    /**
     * True from the start of a load until onAdLoaded, onAdLoadError, the watchdog or destroy
     * clears it, so realLoadAd never starts a second load over one in flight.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    public String abtest="n";
    String currentNetWork="";

    /**
     * The JVM initialises the holder class lazily and only once, so the first getInstance call
     * builds the single instance.
     */
    private static class SingletonHolder {
        private static HsRewardAdManager instance = new HsRewardAdManager();
    }

    private HsRewardAdManager() {
        AptLog.d(TAG, "#HsRewardAdManager currentThread =" + Thread.currentThread().getName());
        // Bound to the main looper, so retry and watchdog tasks run on the main thread whatever
        // thread built the instance.
        handler = new Handler(Looper.getMainLooper());
    }

    public static HsRewardAdManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onAdImpressionError(AdError adError) {
        AptLog.d(TAG, "#onAdImpressionError adError =" + adError.getErrorMessage());
        WAdConfig rewardAdConfig = rewardAdInfo(mRewardedAd);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdShowError(rewardAdConfig, adError.getErrorMessage());
        }
        // Fetches a replacement right away; realLoadAd does nothing if the current ad still
        // reports ready.
        realLoadAd(mActivity);
    }

    @Override
    public void onAdImpression() {
        AptLog.i(TAG, "onAdImpression");
        WAdConfig rewardAdConfig = rewardAdInfo(mRewardedAd);

        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdShowSuccess(rewardAdConfig);
        }
        // Revenue is reported per impression, using the eCPM-derived value from rewardAdInfo.
        if(mInitStatusListener != null)
            mInitStatusListener.adRevenue(rewardAdConfig);
    }



    @Override
    public void onAdClicked() {
        AptLog.i(TAG, "onAdClicked");
        WAdConfig rewardAdConfig = rewardAdInfo(mRewardedAd);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClicked(rewardAdConfig);
        }
    }

    @Override
    public void onAdCompleted() {
        AptLog.i(TAG, "onAdCompleted ");
    }

    @Override
    public void onAdClosed(boolean isEarnedReward) {
        AptLog.i(TAG, "onAdClosed isEarned=" + isEarnedReward);
        WAdConfig rewardAdConfig = rewardAdInfo(mRewardedAd);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClosed(rewardAdConfig, isEarnedReward);
        }
        // Preloads the next ad after each close, whether or not the reward was earned.
        realLoadAd(mActivity);
    }

    @Override
    public void onAdLoaded(HSAd hsAd) {
        AptLog.i(TAG, "onAdLoaded");
        isLoading.set(false);
        // Cancels the watchdog so it cannot clear isLoading for a later load.
        stopCallBackListenerTask();
        WAdConfig rewardAdConfig = rewardAdInfo(mRewardedAd);
        if (mRewardAdLoadListener != null) {
            mRewardAdLoadListener.onRewardLoadSuccess(rewardAdConfig);
        }
        if(mInitStatusListener != null)
            mInitStatusListener.adReadyNotify(rewardAdConfig);

        // Resetting both counters makes the next failure start again at the shortest delay.
        iRWarnNum = 0;
        iRetryAttempt = 0;

    }

    @Override
    public void onAdLoadError(AdError adError) {
        AptLog.i(TAG, "onAdLoadError error=" + adError.getErrorMessage());
        isLoading.set(false);
        stopCallBackListenerTask();


        if (mRewardAdLoadListener != null) {
            // The failure reports the unit id from the stored config, since no loaded ad info
            // exists here.
            mRewardAdLoadListener.onRewardLoadFile(mAdConfig.reward.hs.adUnitId, adError.getErrorMessage());
        }


        // First failure gives 1, second 2; the third reaches 3 and returns without scheduling
        // anything.
        int iIndex = ++iRWarnNum;
        if (iIndex >= 3) {
            iRetryAttempt = 0;
            AptLog.i(TAG, "失败已连续3次后续不在重试");
            return;
        }

        iRetryAttempt++;
        // Delay is 2^attempt seconds, capped at 2^7: attempt 1 waits 2000 ms, attempt 2 waits 4000
        // ms.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, iRetryAttempt)));

        // Keeps at most one retry pending by dropping any earlier one.
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
        }
        retryTask = new Runnable() {
            @Override
            public void run() {
                // Clearing retryTask before loading lets a failure from this attempt schedule the
                // next retry cleanly.
                handler.removeCallbacks(retryTask);
                retryTask = null;
                AptLog.i(TAG, "hs reward 正在重试第" + iRetryAttempt + "次");
                realLoadAd(mActivity);
            }
        };
        handler.postDelayed(retryTask, delayMillis);
    }

    /**
     * Releases the SDK object and cancels pending tasks; the next realLoadAd builds a new
     * HSReward.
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


    /**
     * adConfig must be non-null with reward.hs filled in; its adType is overwritten on the
     * caller's object.
     */
    public void load(Activity activity, WAdConfig adConfig, EpiRewardAdLoadListener rewardLoadListener, StrAdInitStatusListener adInitStatusListener) {
        abtest = VSPUtils.getInstance().getAbTest();
        this.mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.rewardAd;
        this.mActivity = activity;
        this.mRewardAdLoadListener = rewardLoadListener;
        mInitStatusListener = adInitStatusListener;
        statsWaterFallStart(generateJsonParams());
        // A ready ad is reported with the caller's config rather than a rewardAdInfo result, and
        // no new load starts.
        if (isReady()) {
            AptLog.i(TAG, "jsdk=20011 hs reward ad is ready, not to reload");
            if (rewardLoadListener != null) {
                rewardLoadListener.onRewardLoadSuccess(adConfig);
            }
            return;
        }
        AptLog.i(TAG, "hs reward 开始请求......");
        realLoadAd(activity);
        iRDecisionTime = 0;
    }

    private void realLoadAd(Activity activity) {
        AptLog.i(TAG, "#realLoadAd mRewardedAd =" + mRewardedAd + ", id =" + mAdConfig.reward.hs.adUnitId);
        if (mRewardedAd == null) {
            // Built once and reused; the unit id is fixed at creation, so a later config with
            // another id is ignored until destroy.
            mRewardedAd = new HSReward(activity, mAdConfig.reward.hs.adUnitId);
            mRewardedAd.setAdLoadListener(this);
            mRewardedAd.setAdActionListener(this);
        }

        // Checked after creation so a ready ad is not replaced by a new load.
        if (isReady())
            return;

        if (!isLoading.get()) {
            AptLog.i(TAG, "#realLoadAd start load");
            isLoading.set(true);
            startCallBackListenerTask();
            mRewardedAd.load();
        }
    }

    /**
     * Starting again first cancels any earlier watchdog; after 30 s with no load callback it
     * clears isLoading so later calls can load again.
     */
    public void startCallBackListenerTask(){
        stopCallBackListenerTask();
        long delaytime =  TimeUnit.SECONDS.toMillis(30);
        callBackTask = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(callBackTask);
                callBackTask = null;
                isLoading.set(false);
            }
        };
        handler.postDelayed(callBackTask, delaytime);
    }

    public void stopCallBackListenerTask(){
        if(callBackTask != null){
            AptLog.i("取消回调倒计时！！！！！！");
            handler.removeCallbacks(callBackTask);
            callBackTask = null;
        }
    }

    /**
     * Stores the show listener for the action callbacks; if no ad is ready, only a load is started
     * and the listener gets nothing from this call.
     */
    public void show(Activity activity, WAdConfig rewardAdConfig, SteRewardAdShowListener rewardAdShowListener, StrAdInitStatusListener adInitStatusListener) {
        this.mAdConfig = rewardAdConfig;
        this.mActivity = activity;
        this.mRewardAdShowListener = rewardAdShowListener;
        this.mInitStatusListener = adInitStatusListener;

        statsTryShowEvent(generateJsonParams());
        if (isReady()) {
            statsWillShowEvent(generateJsonParams());
            // The SDK show call is posted to the activity's UI thread so callers on any thread can
            // use show.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardedAd.show();
                }
            });
        } else {
            statsReadyFalse(generateJsonParams());
            realLoadAd(activity);
        }
    }

    private void statsWaterFallStart(JSONObject paramt){
        GlDataManager.thinking.eventTracking("hs_waterfall_start",paramt);
    }
    private void statsTryShowEvent(JSONObject paramt){
        GlDataManager.thinking.eventTracking("hs_mediationad_tryshow",paramt);
    }

    private void statsWillShowEvent(JSONObject paramt){
        GlDataManager.thinking.eventTracking("hs_mediation_willshow",paramt);
    }

    private void statsReadyFalse(JSONObject paramt){
        GlDataManager.thinking.eventTracking("hs_mediation_readyfalse",paramt);
    }

    /**
     * Builds tracking parameters from the loaded ad when there is one, else an empty object; needs
     * mAdConfig set for the fallback fields.
     */
    private JSONObject generateJsonParams() {
        JSONObject jsonObject = null;
        if (mRewardedAd != null) {
            jsonObject = StatsEventHelper.generateCommonJson(mRewardedAd.getLoadedAdInfo());
        }

        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // Fill in the unit info when the loaded ad info does not provide it
            if (!jsonObject.has("adunitid")) {
                jsonObject.put("adformat", AdFormat.REWARDED_AD.getName());
                String adUnitId = mAdConfig.reward.hs.adUnitId;
                jsonObject.put("adunitid", adUnitId);
                jsonObject.put("rulesid", AdSettingHelper.getRequestRulesId(adUnitId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * False until an HSReward exists, otherwise whatever the SDK reports.
     */
    public Boolean isReady() {
        if (mRewardedAd != null) {
            return mRewardedAd.isAdReady();
        }
        return false;
    }

    /**
     * Returns 0 when no ad object or loaded ad info is present.
     */
    public double getEcpm(){
        if(mRewardedAd != null && mRewardedAd.getLoadedAdInfo() != null){
            return mRewardedAd.getLoadedAdInfo().getEcpm();
        }
        return 0;
    }

    /**
     * Returns a new config on each call; with a null ad only the unit id from mAdConfig and the
     * type are set. As a side effect it updates currentNetWork.
     */
    public WAdConfig rewardAdInfo(HSAd hSAd) {
        WAdConfig rewardAdConfig = new WAdConfig();
        rewardAdConfig.adType = WAdConfig.AdType.rewardAd;
        if (hSAd != null) {
            rewardAdConfig.adUnitId = hSAd.getUnitId();
            rewardAdConfig.networkName = hSAd.getLoadedAdNetworkName();
            currentNetWork =  hSAd.getLoadedAdNetworkName();
            AdInfo adInfo = hSAd.getLoadedAdInfo();
            if (adInfo != null) {
                rewardAdConfig.networkPlacement = adInfo.getSpotId();
                // eCPM is per thousand impressions; revenue is for a single one
                rewardAdConfig.adRevenue = adInfo.getEcpm() / 1000;
            }
        } else {
            rewardAdConfig.adUnitId = mAdConfig.reward.hs.adUnitId;
        }
        AptLog.d(TAG, "rewardAdInfo adUnitId=" + rewardAdConfig.adUnitId);
        AptLog.d(TAG, "rewardAdInfo adRevenue=" + rewardAdConfig.adRevenue);
        AptLog.d(TAG, "rewardAdInfo networkPlacement=" + rewardAdConfig.networkPlacement);
        AptLog.d(TAG, "rewardAdInfo networkName=" + rewardAdConfig.networkName);
        return rewardAdConfig;
    }
}
