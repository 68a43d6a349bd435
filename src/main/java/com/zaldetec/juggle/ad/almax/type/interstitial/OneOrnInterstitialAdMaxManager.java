/*
 * Keeps one process-wide AppLovin MAX interstitial, loads it on request, shows it when ready, and
 * reports each step to several analytics sinks. load first picks an ad unit from the A/B test
 * value. It then refuses the call while an ad is cached, a load is running or a no-fill cooldown
 * is active; otherwise it arms a 65 second timeout on a main-thread handler and asks the SDK to
 * load. The SDK calls back into this object as MaxAdListener and MaxAdRevenueListener. Those
 * callbacks clear the loading state and timeout, forward results to the load, show and init
 * listeners held in fields, and emit tracking events. show and showWithSceneID either show the
 * cached ad or report a miss, updating counters kept in VSPUtils that can change the value stored
 * under s_ad_numway. Because all state lives in one singleton, the latest call to load or show
 * replaces the activity, config and listeners that later callbacks use.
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
import com.applovin.sdk.AppLovinSdkSettings;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.mediation.KatAdALMaxAdapter;
import com.zaldetec.juggle.ad.almax.stats.MaxStatsHelper;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.PoUtils;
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
 * Singleton that is at once the load, show and revenue listener of the SDK interstitial it owns,
 * so every callback works on the fields last set by load, show or showWithSceneID.
 */
public class OneOrnInterstitialAdMaxManager implements MaxAdListener, MaxAdRevenueListener{
    private static final String TAG = "OneOrnInterstitialAdMaxManager";
    /**
     * Created on the first request that gets past the checks in load and kept afterwards. It keeps
     * the ad unit it was built with, so a later change of adUnitId only takes effect when
     * isInterReset forces a new instance.
     */
    private MaxInterstitialAd mInterstitialAd;
    /**
     * Sent as s_ad_retry_num by requestActionTrack; load, onAdLoaded and the three-no-fill branch
     * set it back to 0.
     */
    private int iRetryAttempt = 0;
    public Activity mActivity = null;
    private PluInterstitialAdLoadListener mInterstitialAdLoadListener;
    private RepInterstitialAdShowListener mInterstitialAdShowListener;

    /**
     * The caller's config object, held by reference and edited in place: load and show overwrite
     * its adType and its interstitial unit id.
     */
    public WAdConfig mAdConfig;

    /**
     * Counts consecutive load failures with error code 204. Any other error code or a successful
     * load sets it back to 0, and reaching 3 starts the cooldown checked in load.
     */
    private int iWarnNum = 0;
    /**
     * Time of the third consecutive no-fill. At 0, load's time check never blocks, and load sets
     * it back to 0 whenever a request is actually sent.
     */
    private long iDecisionTime = 0;
    private Runnable retryTask = null;
    /**
     * The pending 65 second load timeout posted on the main-thread handler; null when none is
     * scheduled.
     */
    private Runnable callBackTask = null;

    /**
     * True from the moment load sends a request until onAdLoaded, onAdLoadFailed or the timeout
     * runs; load refuses new requests while it is set.
     */
    Boolean isLoading = false;
    /**
     * Start of the request in flight, 0 when idle; the show miss path reports the current time
     * minus it as the wait so far.
     */
    long loadingTime = 0;
    /**
     * Start of the latest request, kept after the request ends, so load-end events and default
     * misses can report the time since it.
     */
    long lastLoadTime = 0;
    /**
     * Set by reportAdShowStart and read by reportAdShowEnd to measure how long the ad stayed on
     * screen.
     */
    long showingTime = 0;
    /**
     * Set to the request start in load. onAdLoaded replaces it with the load duration when a load
     * listener is set, and the ready show path reports that value.
     */
    long readyLoadTime = 0;
    /**
     * Last SDK load error message, cleared on success. The show miss path sends it and checks it
     * in the adwaynum 1003 branch.
     */
    String loadFailMsg = "";

    /**
     * Counts show calls that found neither a ready ad nor a load in flight, for the life of the
     * process. From the fourth such miss on, the count is added to the event as s_ad_default.
     */
    int defaultTimes = 0;
    /**
     * Local copies of the counters stored under s_ad_actionnum and s_ad_readynum, refreshed only
     * when abtest contains bxplan10.
     */
    int actionnum = 0;
    int readynum = 0;
    /**
     * Public and set from outside; only the value 1003 changes behaviour, in the miss path of
     * show.
     */
    public int adwaynum = 9999;
    /**
     * Read from VSPUtils in load. show and showWithSceneID use this stored value, so before any
     * load it is n and no ad unit override applies.
     */
    public String abtest = "n";
    int maxloaderror = 0;
    /**
     * Set only by showWithSceneID. After a plain show, the display, click and revenue events still
     * carry the last scene id, or default.
     */
    public String sceneIDStr = "default";
    /**
     * Network name of the last ad passed to intersAdInfo; empty until the first callback that
     * carries an ad.
     */
    String currentNetWork = "";

    private StrAdInitStatusListener mInitStatusListener;

    /**
     * Private so that only SingletonHolder creates the instance. A Looper is prepared when this
     * runs on a background thread that has none, but the handler is bound to the main looper, so
     * the timeout always runs on the main thread.
     */
    private OneOrnInterstitialAdMaxManager() {

        if (!PoUtils.isMainThread() && Looper.myLooper() == null) {
            Looper.prepare();
        }
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the class loader builds the instance once, on the first getInstance call, with
     * no explicit locking.
     */
    private static class SingletonHolder {
        private static OneOrnInterstitialAdMaxManager instance = new OneOrnInterstitialAdMaxManager();
    }

    public static OneOrnInterstitialAdMaxManager getInstance() {
        return OneOrnInterstitialAdMaxManager.SingletonHolder.instance;
    }

    /**
     * Starts a request unless one of three guards refuses it; every refusal reports a load failure
     * to the listener and through loadfail, except the cached case, which reports success. The A/B
     * value is re-read here on each call, and the activity, config and listeners replace the
     * stored ones even when the call is refused.
     */
    public void load(Activity activity, WAdConfig adConfig, PluInterstitialAdLoadListener interstitialAdLoadListener, StrAdInitStatusListener initStatusListener) {
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.interstitialAd;
        mActivity = activity;
        mInterstitialAdLoadListener = interstitialAdLoadListener;
        mInitStatusListener = initStatusListener;
        abtest = VSPUtils.getInstance().getAbTest();
        // Picks the ad unit for the current A/B group by overwriting adUnitId in the shared
        // config; the bxplan10 test matches any group whose name contains that text.
        if (abtest.equals("bx0912lista")) {
            mAdConfig.interstitial.max.adUnitId = "39a8aaa0bcff1bed";
        }else if (abtest.equals("bx0912listb")||abtest.contains("bxplan10")){
            mAdConfig.interstitial.max.adUnitId = "1fa718df28937a67";
        }else if (abtest.equals("bx0912lista2")){
            mAdConfig.interstitial.max.adUnitId = "d93233cd186a7019";
        }else if (abtest.equals("bx0912listb2")){
            mAdConfig.interstitial.max.adUnitId = "c847000ee09dcfbc";
        }else if (abtest.equals("bx0928list4")){
            mAdConfig.interstitial.max.adUnitId = "c18e8d2c3deb529e";
        }else if (abtest.equals("bx0928listi")){
            mAdConfig.interstitial.max.adUnitId = "85d326bf9b217799";
        }else if (abtest.equals("bx3009")){
            mAdConfig.interstitial.max.adUnitId = "6065178ad92c76af";
            // Adds the chosen unit to the comma-separated disable_b2b_ad_unit_ids extra parameter
            // of the SDK settings unless the text already contains it; with no earlier value the
            // result is a comma followed by the id.
            AppLovinSdkSettings settings = AppLovinSdk.getInstance(activity).getSettings();
            String tes = settings.getExtraParameters().getOrDefault("disable_b2b_ad_unit_ids", "");
            if (!tes.contains(mAdConfig.interstitial.max.adUnitId)){
                settings.setExtraParameter("disable_b2b_ad_unit_ids", tes+","+mAdConfig.interstitial.max.adUnitId);
            }
        }else if (abtest.equals("bx3103")||StringUtils.equals(abtest,"bx320010")||StringUtils.equals(abtest,"bx320011")){
            mAdConfig.interstitial.max.adUnitId = "e50d1180f3a8aa78";
            // Same settings update as the bx3009 branch, applied to this group's unit.
            AppLovinSdkSettings settings = AppLovinSdk.getInstance(activity).getSettings();
            String tes = settings.getExtraParameters().getOrDefault("disable_b2b_ad_unit_ids", "");
            if (!tes.contains(mAdConfig.interstitial.max.adUnitId)){
                settings.setExtraParameter("disable_b2b_ad_unit_ids", tes+","+mAdConfig.interstitial.max.adUnitId);
            }
        }else if (abtest.equals("bx3106")){
            mAdConfig.interstitial.max.adUnitId = "9d06a02ecff6e861";
            // Same settings update again, for the bx3106 unit.
            AppLovinSdkSettings settings = AppLovinSdk.getInstance(activity).getSettings();
            String tes = settings.getExtraParameters().getOrDefault("disable_b2b_ad_unit_ids", "");
            if (!tes.contains(mAdConfig.interstitial.max.adUnitId)){
                settings.setExtraParameter("disable_b2b_ad_unit_ids", tes+","+mAdConfig.interstitial.max.adUnitId);
            }
        }
        // A cached ad answers the caller with success and sends no new request. The call is still
        // logged through loadfail with a reload-refused message, which also sends a load-end fail
        // event.
        if (isReady()) {
            AptLog.i(TAG, "jsdk=10011 max interstitial ad is ready, not to reload");
            if (mInterstitialAdLoadListener != null) {
                mInterstitialAdLoadListener.onInterstitialLoadSuccess(mAdConfig);
            }
            JSONObject eRoot = new JSONObject();
            try {
                eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(eRoot, "jsdk=10011 max interstitial ad is ready, not to reload");
            return;
        }

        // Only one request may be in flight. A second call fails at once and leaves the running
        // request and its timeout untouched.
        if (isLoading) {
            AptLog.i(TAG, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            if (mInterstitialAdLoadListener != null) {
                mInterstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.max.adUnitId, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            }
            JSONObject eRoot = new JSONObject();
            try {
                eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(eRoot, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            return;
        }

        // Cooldown check. Example: the third 204 in a row sets iDecisionTime to now. A load 10
        // minutes later finds diff below 30 minutes and fails, and iWarnNum is reset; loads keep
        // failing until 30 minutes have passed, and then the request goes out and iDecisionTime
        // returns to 0.
        long diff = System.currentTimeMillis() - iDecisionTime;
        if (diff < 30 * 60 * 1000 || iWarnNum >= 3) {
            AptLog.i(TAG, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            if (mInterstitialAdLoadListener != null) {
                mInterstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.max.adUnitId, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            }
            JSONObject eRoot = new JSONObject();
            try {
                eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(eRoot, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            // Clearing the count here leaves the time check as the only block for the rest of the
            // 30 minutes.
            iWarnNum = 0;
            return;
        }

        AptLog.i(TAG, "max 开始请求......");
        if (mInterstitialAd == null) {
            mInterstitialAd = new MaxInterstitialAd(mAdConfig.interstitial.max.adUnitId, activity);
        } else {
            // isInterReset forces a fresh instance that uses the current adUnitId. The flag is
            // consumed, so the next load reuses that instance.
            if (mAdConfig.interstitial.max.isInterReset) {
                mInterstitialAd = new MaxInterstitialAd(mAdConfig.interstitial.max.adUnitId, activity);
                mAdConfig.interstitial.max.isInterReset = false;
            }
        }

        // The listeners are set before loadAd so the result of this request reaches this object.
        mInterstitialAd.setListener(this);
        mInterstitialAd.setRevenueListener(this);
        //update request ad state
        isLoading = true;
        loadingTime = System.currentTimeMillis();
        lastLoadTime = System.currentTimeMillis();
        readyLoadTime = System.currentTimeMillis();

        // Sends the request event with the retry count before it is reset below.
        requestActionTrack();
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
            retryTask = null;
            iRetryAttempt = 0;
        }

        // Arms the 65 second timeout before loadAd; onAdLoaded and onAdLoadFailed cancel it.
        startCallBackListenerTask();
        iRetryAttempt = 0;
        iDecisionTime = 0;
        mInterstitialAd.loadAd();
        MaxStatsHelper.statsWaterfallRequest(mAdConfig);

    }

    /**
     * Asks the SDK instance directly; false until a load has created one.
     */
    public Boolean isReady() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.isReady();
        }
        return false;
    }

    /**
     * Shows the cached interstitial or reports why it could not. It replaces the config and
     * listeners like load does but does not re-read abtest, and the show listener it stores
     * receives the later display, hide, click and display-failure callbacks.
     */
    public void show(Activity activity, WAdConfig adConfig, RepInterstitialAdShowListener interstitialAdShowListener, StrAdInitStatusListener initStatusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.interstitialAd;
        mInterstitialAdShowListener = interstitialAdShowListener;
        mInitStatusListener = initStatusListener;
        // Same unit mapping as load without the settings change, so the events carry the unit of
        // the current group.
        if (abtest.equals("bx0912lista")) {
            mAdConfig.interstitial.max.adUnitId = "39a8aaa0bcff1bed";
        }else if (abtest.equals("bx0912listb")||abtest.contains("bxplan10")){
            mAdConfig.interstitial.max.adUnitId = "1fa718df28937a67";
        }else if (abtest.equals("bx0912lista2")){
            mAdConfig.interstitial.max.adUnitId = "d93233cd186a7019";
        }else if (abtest.equals("bx0912listb2")){
            mAdConfig.interstitial.max.adUnitId = "c847000ee09dcfbc";
        }else if (abtest.equals("bx0928list4")){
            mAdConfig.interstitial.max.adUnitId = "c18e8d2c3deb529e";
        }else if (abtest.equals("bx0928listi")){
            mAdConfig.interstitial.max.adUnitId = "85d326bf9b217799";
        }else if (abtest.equals("bx3009")){
            mAdConfig.interstitial.max.adUnitId = "6065178ad92c76af";
        }else if (abtest.equals("bx3103")||StringUtils.equals(abtest,"bx320010")||StringUtils.equals(abtest,"bx320011")){
            mAdConfig.interstitial.max.adUnitId = "e50d1180f3a8aa78";
        }else if (abtest.equals("bx3106")){
            mAdConfig.interstitial.max.adUnitId = "9d06a02ecff6e861";
        }
        MaxStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.interstitialAd);
        // For bxplan10 groups, a ready ad in OrnInterstitialAdMaxManager makes this call return
        // without showing or calling any listener. Otherwise each call adds one to the stored
        // action counter.
        if (abtest.contains("bxplan10")){
            if (com.zaldetec.juggle.ad.almax.type.interstitial.OrnInterstitialAdMaxManager.getInstance().isReady()){
                return;
            }
            actionnum = VSPUtils.getInstance().getInt("s_ad_actionnum",0);
            actionnum += 1;
            VSPUtils.getInstance().putInt("s_ad_actionnum",actionnum);
        }

        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            if (abtest.contains("bxplan10")){
                // Counts shows that found a ready ad, so the miss path can compare this count with
                // the action count.
                readynum = VSPUtils.getInstance().getInt("s_ad_readynum",0);
                readynum += 1;
                VSPUtils.getInstance().putInt("s_ad_readynum",readynum);
            }
            MaxStatsHelper.statsMediationWillShow(mAdConfig, currentNetWork);
            // Re-registers this object before showAd so the display callbacks reach it.
            mInterstitialAd.setListener(this);
            mInterstitialAd.setRevenueListener(this);
            mInterstitialAd.showAd();

            JSONObject eRoot = new JSONObject();
            try {
                eRoot.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
                eRoot.put("s_moudle_version", "12.0.0.0");
                eRoot.put("s_ad_plan", "s_ad_plan_max");
                eRoot.put("s_ad_ready", "ready");
                eRoot.put("s_net_work", currentNetWork);
                // readyLoadTime here is the load duration written by onAdLoaded when a load
                // listener was set.
                eRoot.put("s_ad_loadingtime", (readyLoadTime));
                VSPUtils.getInstance().setNetworkType((EmmInitInfoUtils.getNetworkType(activity)));// 网络类型
                eRoot.put("s_network_state", VSPUtils.getInstance().getNetworkType());// 网络类型

                eRoot.put("s_ad_loadnum", "plan1");
                eRoot.put("s_ad_userway", VSPUtils.getInstance().getString("s_ad_numway", "n"));
                AptLog.i(TAG, "10plad plan1 show success");
                GlDataManager.thinking.eventTracking("s_ad_show_action", eRoot);
                // The readiness and show-start events go out right after showAd, before the SDK
                // reports the display.
                reportAdShowReady("ready");
                reportAdShowStart();
            } catch (JSONException e) {
            }
        } else {
            // Miss path: nothing cached, so nothing is shown and only the error and tracking
            // events follow.
            MaxStatsHelper.statsMediationReadyFalse(mAdConfig, currentNetWork);
            AptLog.i(TAG, "没有缓存");

            // Cancels any pending retry, and the load timeout when no request is in flight, so a
            // running load can still time out.
            if (!isLoading) stopCallBackListenerTask();
            if (retryTask != null) {
                handler.removeCallbacks(retryTask);
                retryTask = null;
            }
            // The show listener gets an error at once, with ad info built from the configured
            // unit.
            if (interstitialAdShowListener != null) {
                interstitialAdShowListener.onInterstitialAdShowError(intersAdInfo(null), "max interstitial ad not ready!");
            }
            JSONObject eRoot = new JSONObject();
            try {
                eRoot.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
                eRoot.put("s_moudle_version", "12.0.0.0");
                VSPUtils.getInstance().setNetworkType((EmmInitInfoUtils.getNetworkType(activity)));// 网络类型
                eRoot.put("s_network_state", VSPUtils.getInstance().getNetworkType());// 网络类型
                // The event separates a miss during a running load, with the time since that
                // request started, from a miss with nothing loading, with the time since the last
                // request and its error message.
                if (isLoading) {
                    eRoot.put("s_ad_ready", "loading");
                    eRoot.put("s_ad_loadingtime", System.currentTimeMillis() - loadingTime);
                } else {
                    eRoot.put("s_ad_ready", "default");
                    // Example: the fourth miss with nothing loading makes defaultTimes 4, so
                    // s_ad_default 4 is added.
                    defaultTimes ++;
                    if (defaultTimes>3){
                        eRoot.put("s_ad_default", defaultTimes);
                    }
                    eRoot.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                    eRoot.put("s_ad_msg", loadFailMsg);
                }
                // With adwaynum 1003, the stored error counter grows and s_ad_numway is set to
                // s_ad1003_A on each miss while the counter is below 3 or the last error message
                // contains applovin.com; the counter is written back either way. Example: counter
                // 2 with any message gives 3; at 3, only an applovin.com message still raises it.
                if (adwaynum ==1003){
                    maxloaderror = VSPUtils.getInstance().getInt("s_ad_maxloaderror",0);
                    if (loadFailMsg.contains("applovin.com")||maxloaderror<3){
                        maxloaderror +=1;
                        VSPUtils.getInstance().putString("s_ad_numway","s_ad1003_A");
                    }
                    VSPUtils.getInstance().putInt("s_ad_maxloaderror",maxloaderror);
                }
                eRoot.put("s_ad_plan", "s_ad_plan_max");
                eRoot.put("s_net_work", currentNetWork);
                eRoot.put("s_ad_loadnum","plan1");
                eRoot.put("s_ad_userway", VSPUtils.getInstance().getString("s_ad_numway", "n"));
                AptLog.i(TAG, "10plad plan1 show error");
                GlDataManager.thinking.eventTracking("s_ad_show_action", eRoot);

                // Any label other than ready is sent as is_ready 0.
                reportAdShowReady("loading_default");
                reportAdShowStart();

            } catch (JSONException e) {
            }
            // bxplan10a: when the action count equals 5 on a miss, fewer than 3 ready finds set
            // s_ad_numway to s_ad1005_A, and both stored counters restart at 0. The check uses
            // readynum as last read into the field, which only a ready find refreshes.
            if (abtest.equals("bxplan10a")){
                if (actionnum==5){
                    if (readynum<3){
                        VSPUtils.getInstance().putString("s_ad_numway","s_ad1005_A");
                    }
                    VSPUtils.getInstance().putInt("s_ad_actionnum",0);
                    VSPUtils.getInstance().putInt("s_ad_readynum",0);
                }
            }

            // bxplan10b: when the action count equals 10 on a miss, 7 or more ready finds set
            // s_ad_numway back to n, and both counters restart.
            if (abtest.equals("bxplan10b")){
                if (actionnum==10){
                    if (readynum>=7){
                        VSPUtils.getInstance().putString("s_ad_numway","n");
                    }
                    VSPUtils.getInstance().putInt("s_ad_actionnum",0);
                    VSPUtils.getInstance().putInt("s_ad_readynum",0);
                }
            }
        }
    }
    CjInfo cjInfo;
    /**
     * Same flow as show, except that it records sceneID first, so this show and the later display,
     * click, revenue and HS events carry it. Its miss path labels readiness loading or default and
     * has no adwaynum branch.
     */
    public void showWithSceneID(String sceneID, Activity activity, WAdConfig adConfig, RepInterstitialAdShowListener interstitialAdShowListener, StrAdInitStatusListener initStatusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.interstitialAd;
        mInterstitialAdShowListener = interstitialAdShowListener;
        mInitStatusListener = initStatusListener;
        if (abtest.equals("bx0912lista")) {
            mAdConfig.interstitial.max.adUnitId = "39a8aaa0bcff1bed";
        }else if (abtest.equals("bx0912listb")||abtest.contains("bxplan10")){
            mAdConfig.interstitial.max.adUnitId = "1fa718df28937a67";
        }else if (abtest.equals("bx0912lista2")){
            mAdConfig.interstitial.max.adUnitId = "d93233cd186a7019";
        }else if (abtest.equals("bx0912listb2")){
            mAdConfig.interstitial.max.adUnitId = "c847000ee09dcfbc";
        }else if (abtest.equals("bx0928list4")){
            mAdConfig.interstitial.max.adUnitId = "c18e8d2c3deb529e";
        }else if (abtest.equals("bx0928listi")){
            mAdConfig.interstitial.max.adUnitId = "85d326bf9b217799";
        }else if (abtest.equals("bx3009")){
            mAdConfig.interstitial.max.adUnitId = "6065178ad92c76af";
        }else if (abtest.equals("bx3103")||StringUtils.equals(abtest,"bx320010")||StringUtils.equals(abtest,"bx320011")){
            mAdConfig.interstitial.max.adUnitId = "e50d1180f3a8aa78";
        }else if (abtest.equals("bx3106")){
            mAdConfig.interstitial.max.adUnitId = "9d06a02ecff6e861";
        }
        // Stored before any event so that the events below and the later callbacks carry this
        // scene.
        sceneIDStr = sceneID;
        MaxStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.interstitialAd);
        if (abtest.contains("bxplan10")){
            if (com.zaldetec.juggle.ad.almax.type.interstitial.OrnInterstitialAdMaxManager.getInstance().isReady()){
                return;
            }
            actionnum = VSPUtils.getInstance().getInt("s_ad_actionnum",0);
            actionnum += 1;
            VSPUtils.getInstance().putInt("s_ad_actionnum",actionnum);
        }

        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            if (abtest.contains("bxplan10")){
                readynum = VSPUtils.getInstance().getInt("s_ad_readynum",0);
                readynum += 1;
                VSPUtils.getInstance().putInt("s_ad_readynum",readynum);
            }
            MaxStatsHelper.statsMediationWillShow(mAdConfig, currentNetWork);
            mInterstitialAd.setListener(this);
            mInterstitialAd.setRevenueListener(this);
            mInterstitialAd.showAd();

            JSONObject eRoot = new JSONObject();
            try {
                eRoot.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
                eRoot.put("s_ad_sceneid", sceneIDStr);

                eRoot.put("s_moudle_version", "12.0.0.0");
                eRoot.put("s_ad_plan", "s_ad_plan_max");
                eRoot.put("s_ad_ready", "ready");
                eRoot.put("s_net_work", currentNetWork);
                eRoot.put("s_ad_loadingtime", (readyLoadTime));
                VSPUtils.getInstance().setNetworkType((EmmInitInfoUtils.getNetworkType(activity)));// 网络类型
                eRoot.put("s_network_state", VSPUtils.getInstance().getNetworkType());// 网络类型

                eRoot.put("s_ad_loadnum", "plan1");
                eRoot.put("s_ad_userway", VSPUtils.getInstance().getString("s_ad_numway", "n"));
                AptLog.i(TAG, "10plad plan1 show success");
                GlDataManager.thinking.eventTracking("s_ad_show_action", eRoot);
                reportAdShowReady("ready");
                reportAdShowStart();
            } catch (JSONException e) {
            }
        } else {
            MaxStatsHelper.statsMediationReadyFalse(mAdConfig, currentNetWork);
            AptLog.i(TAG, "没有缓存");

            if (!isLoading) stopCallBackListenerTask();
            if (retryTask != null) {
                handler.removeCallbacks(retryTask);
                retryTask = null;
            }
            if (interstitialAdShowListener != null) {
                interstitialAdShowListener.onInterstitialAdShowError(intersAdInfo(null), "max interstitial ad not ready!");
            }
            JSONObject eRoot = new JSONObject();
            try {
                eRoot.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
                eRoot.put("s_moudle_version", "12.0.0.0");
                eRoot.put("s_ad_sceneid", sceneID);
                VSPUtils.getInstance().setNetworkType((EmmInitInfoUtils.getNetworkType(activity)));// 网络类型
                eRoot.put("s_network_state", VSPUtils.getInstance().getNetworkType());// 网络类型
                if (isLoading) {
                    eRoot.put("s_ad_ready", "loading");
                    eRoot.put("s_ad_loadingtime", System.currentTimeMillis() - loadingTime);
                } else {
                    eRoot.put("s_ad_ready", "default");
                    defaultTimes ++;
                    if (defaultTimes>3){
                        eRoot.put("s_ad_default", defaultTimes);
                    }
                    eRoot.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                    eRoot.put("s_ad_msg", loadFailMsg);
                }

                eRoot.put("s_ad_userway", VSPUtils.getInstance().getString("s_ad_numway", "n"));
                eRoot.put("s_ad_plan", "s_ad_plan_max");
                eRoot.put("s_net_work", currentNetWork);
                eRoot.put("s_ad_loadnum","plan1");
                eRoot.put("s_ad_userway", VSPUtils.getInstance().getString("s_ad_numway", "n"));
                AptLog.i(TAG, "10plad plan1 show error");
                GlDataManager.thinking.eventTracking("s_ad_show_action", eRoot);

                reportAdShowReady("loading or default");
                reportAdShowStart();

            } catch (JSONException e) {
            }
            if (abtest.equals("bxplan10a")){
                if (actionnum==5){
                    if (readynum<3){
                        VSPUtils.getInstance().putString("s_ad_numway","s_ad1005_A");
                    }
                    VSPUtils.getInstance().putInt("s_ad_actionnum",0);
                    VSPUtils.getInstance().putInt("s_ad_readynum",0);
                }
            }

            if (abtest.equals("bxplan10b")){
                if (actionnum==10){
                    if (readynum>=7){
                        VSPUtils.getInstance().putString("s_ad_numway","n");
                    }
                    VSPUtils.getInstance().putInt("s_ad_actionnum",0);
                    VSPUtils.getInstance().putInt("s_ad_readynum",0);
                }
            }
        }
    }

    /**
     * A success ends the request. It clears the loading state, the failure counters and the last
     * error, and cancels the timeout so that the timeout cannot later report a failure for this
     * request.
     */
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        AptLog.d(TAG,"clear_load onAdLoaded: maxAd" + maxAd.toString());
        isLoading = false;
        loadingTime = 0;
        iRetryAttempt = 0;
        notConnectNum = 0;
        loadFailMsg = "";
        iWarnNum = 0;
        stopCallBackListenerTask();
        WAdConfig adInfo = intersAdInfo(maxAd);
        if (mInterstitialAdLoadListener != null) {
            // Turns the start time into the load duration; this and the list entry only happen
            // when a load listener is set.
            readyLoadTime = System.currentTimeMillis() - readyLoadTime;
            // Adds the adunit2 entry to the shared iAdunitList of KatAdALMaxAdapter on each
            // success.
            KatAdALMaxAdapter.iAdunitList.add("adunit2");
            AptLog.i(TAG,"bx0912list adunit2 load成功，当前list ："+ KatAdALMaxAdapter.iAdunitList);
            mInterstitialAdLoadListener.onInterstitialLoadSuccess(adInfo);
        }
        // The init listener is told of readiness independently of the load listener.
        if (mInitStatusListener != null) {
            AptLog.i("回调初始化load成功");
            mInitStatusListener.adReadyNotify(adInfo);
        }

        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put("s_moudle_version", "12.0.0.0");
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            eRoot.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            eRoot.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_success", eRoot);
            reportAdLoadEndSuccess(maxAd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts consecutive load failures whose message contains ms.applovin.com; sent as
     * s_ad_load_fail_num_test and cleared by a success or by any other message.
     */
    private int notConnectNum = 0;

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        isLoading = false;
        loadingTime = 0;
        // 204: no fill
        if (maxError.getCode() == 204) {
            iWarnNum += 1;
        } else {
            iWarnNum = 0;
        }
        stopCallBackListenerTask();
        if (mInterstitialAdLoadListener != null) {
            mInterstitialAdLoadListener.onInterstitialLoadFail(adUnitId, maxError.getMessage());
        }

        if (maxError.getMessage().contains("ms.applovin.com")) {
            notConnectNum += 1;
        } else {
            notConnectNum = 0;
        }
        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put("s_ad_load_fail_num_test", String.valueOf(notConnectNum));
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            // Kept for the show miss path, which sends it as s_ad_msg.
            loadFailMsg = maxError.getMessage();
            loadfail(eRoot, loadFailMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The cooldown start is stamped only after the listener and events have run, so it takes
        // effect from the next load call.
        if (iWarnNum >= 3) {
            iRetryAttempt = 0;
            iDecisionTime = System.currentTimeMillis();
        }
    }

    /**
     * Repeats load with the activity, config and listeners stored by the last load or show, and
     * does nothing until both activity and config are set. The same ready, loading and cooldown
     * checks apply.
     */
    public void reloadInterstitialAd() {
        if (mAdConfig != null && mActivity != null) {
            load(mActivity, mAdConfig, mInterstitialAdLoadListener, mInitStatusListener);
            AptLog.d(TAG, "当前max 插屏重试广告位：" + mInterstitialAd.getAdUnitId());
        }
    }

    /**
     * Forwards to the show listener stored by the last show call and sends the show-success event
     * with the current scene id.
     */
    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        WAdConfig adInfo = intersAdInfo(maxAd);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdShowSuccess(adInfo);
        }

        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put("s_moudle_version", "12.0.0.0");
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            eRoot.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            eRoot.put("s_ad_plan", "s_ad_plan_max");
            eRoot.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_success", eRoot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the ad ends the show-time measurement started in reportAdShowStart.
     */
    @Override
    public void onAdHidden(MaxAd maxAd) {
        WAdConfig adInfo = intersAdInfo(maxAd);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClosed(adInfo);
        }
        reportAdShowEnd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        // Building the info also refreshes currentNetWork from the clicked ad.
        WAdConfig adInfo = intersAdInfo(maxAd);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClicked(adInfo);
        }

        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put("s_moudle_version", "12.0.0.0");
            eRoot.put("s_ad_plan", "s_ad_plan_max");
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            eRoot.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            eRoot.put("s_ad_plan", "s_ad_plan_max");
            eRoot.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_click", eRoot);
            reportAdClick(maxAd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The show listener gets the SDK error message, and the fail event also carries it as
     * s_ad_msg.
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        WAdConfig adInfo = intersAdInfo(maxAd);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdShowError(adInfo, maxError.getMessage());
        }

        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put("s_moudle_version", "12.0.0.0");
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            eRoot.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            eRoot.put("s_ad_msg", maxError.getMessage());
            eRoot.put("s_ad_plan", "s_ad_plan_max");
            eRoot.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", eRoot);
        } catch (JSONException e) {
        }
    }

    /**
     * MaxStatsHelper and the init listener receive every revenue callback first. The -1 check
     * below then returns from the whole method, so a revenue of -1 reaches none of the later
     * reporting, including the accumulation block.
     */
    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        WAdConfig adInfo = intersAdInfo(maxAd);
        MaxStatsHelper.statsAdRevenue(adInfo);
        //回调上层业务层使用
        if (mInitStatusListener != null) {
            mInitStatusListener.adRevenue(adInfo);
        }
        try {

            // EN is kept when no activity is stored. Exceptions from the country lookup or the
            // reports are swallowed, and the accumulation block still runs.
            String countryCode = "EN";
            if (mActivity != null) {
                countryCode = AppLovinSdk.getInstance(mActivity).getConfiguration().getCountryCode();
            }
            if (maxAd.getRevenue() == -1) {
                return;
            }
            GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", maxAd.getRevenue(), countryCode, maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getFormat().getLabel(), maxAd.getNetworkPlacement(), maxAd.getCreativeId(), maxAd.getAdReviewCreativeId(),sceneIDStr);
            reportAdImpressionRevenue(maxAd);

            Map<String, String> afevent = new HashMap<>();
            afevent.put("country",countryCode);
            // eCPM is revenue per thousand impressions: a revenue of 0.0025 gives 2.5.
            afevent.put("ecpm_payload",String.valueOf((maxAd.getRevenue()*1000) + ""));
            afevent.put("ad_plan","max");
            GlDataManager.appsflyer.adRevenue(afevent,maxAd.getNetworkName(),maxAd.getRevenue());

        } catch (Exception e) {

        }
        try {
            //安装后前90天内才上报firebase广告收益
            int days = VSPUtils.getInstance().getCurrentDaySinceInstall();
            int limitDays = 90;
            if (days < limitDays) {
                //总广告收益小于0.01时将收益累加缓存，SP中使用String存取，避免double运算精度损失
                double revenue = maxAd.getRevenue();
                // new BigDecimal(double) keeps the exact binary value of the revenue, while the
                // cache is read from its decimal text.
                BigDecimal bigDecimal = new BigDecimal(revenue);
                String valueString = VSPUtils.getInstance().getString("J_Revenue_Cache","0.0");
                BigDecimal bigDecimalLocal = new BigDecimal(valueString);
                BigDecimal sumValue = bigDecimal.add(bigDecimalLocal);
                // Example: a cache of 0.004 and a revenue of 0.003 give 0.007, below 0.01, so
                // 0.007 is written back. A next revenue of 0.005 gives 0.012, which is sent, and
                // the cache resets.
                double sum = sumValue.doubleValue();
                AptLog.d(TAG,"firebase TAICHI：当前revenue："+revenue+"，存储revenue："+sum);
                if (sum >= (0.01)) {
                    Bundle params = new Bundle();
                    params.putString("ad_platform", "appLovin");
                    params.putString("ad_source", maxAd.getNetworkName());
                    params.putString("ad_format", maxAd.getFormat().getDisplayName());
                    params.putString("ad_unit_name", maxAd.getAdUnitId());
                    // value carries the accumulated sum, including this impression's revenue.
                    params.putDouble("value", sum);
                    params.putString("currency", "USD");
                    AptLog.d(TAG,"firebase TAICHI："+params);
                    GlDataManager.firebase.eventTracking("ad_impression", params);
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", params);

                    // Resetting after sending keeps each accumulated amount from being reported
                    // twice.
                    VSPUtils.getInstance().putString("J_Revenue_Cache","0.0");

                } else {
                    String valueStringA = String.valueOf(sum);
                    VSPUtils.getInstance().putString("J_Revenue_Cache",valueStringA);
                }
                //近7天收益
                if (days < 7) {
                    // In the first 7 days, each impression is also sent on its own with its own
                    // revenue, whether or not the sum was sent.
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
     * Sends the request event with the current retry count, then the HS load-start event.
     */
    public void requestActionTrack() {
        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put("s_moudle_version", "12.0.0.0");
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put("s_ad_plan", "s_ad_plan_max");
            eRoot.put("s_ad_retry_num", iRetryAttempt);
            GlDataManager.thinking.eventTracking("s_ad_request_test", eRoot);
            reportAdLoadStart();
        } catch (JSONException e) {
        }
    }

    /**
     * Builds a new WAdConfig for listeners instead of handing out the shared config, and sets
     * currentNetWork as a side effect that later show and HS events read. A null ad, as in the
     * show miss path, yields only the type and the configured unit; a revenue of -1 is not copied.
     */
    public WAdConfig intersAdInfo(MaxAd maxAd) {
        WAdConfig adInfo = new WAdConfig();
        adInfo.adType = WAdConfig.AdType.interstitialAd;

        if (maxAd != null) {
            adInfo.adUnitId = maxAd.getAdUnitId();
            adInfo.networkName = maxAd.getNetworkName();
            currentNetWork = maxAd.getNetworkName();
            adInfo.networkPlacement = maxAd.getNetworkPlacement();
            if (maxAd.getRevenue() != -1) {
                adInfo.adRevenue = maxAd.getRevenue();
            }
            adInfo.adCreateReviewId = maxAd.getAdReviewCreativeId();
            adInfo.adCreateId = maxAd.getCreativeId();
        } else {
            adInfo.adUnitId = mAdConfig.interstitial.max.adUnitId;
        }
        return adInfo;
    }

    /**
     * Replaces any earlier timeout, so at most one is pending. If no SDK callback arrives within
     * 65 seconds, the task reports a load failure to the listener and through loadfail and clears
     * the loading state so load accepts a new request; iWarnNum is not changed.
     */
    public void startCallBackListenerTask() {
        stopCallBackListenerTask();
        long retryDelay = TimeUnit.SECONDS.toMillis(65);
        callBackTask = new Runnable() {
            @Override
            public void run() {
                // Clearing the field marks the timeout as spent, so a later
                // stopCallBackListenerTask does nothing.
                handler.removeCallbacks(callBackTask);
                callBackTask = null;
                AptLog.i(TAG, "jsdk=10041 max request timeout!!! time is 65s");
                if (mInterstitialAdLoadListener != null) {
                    mInterstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.max.adUnitId, "jsdk=10041 max request timeout!!! time is 65s");
                }
                isLoading = false;
                loadingTime = 0;
                JSONObject eRoot = new JSONObject();
                try {
                    eRoot.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
                }catch (Exception e) {

                }
                loadfail(eRoot, "jsdk=10041 max request timeout!!! time is 65s");
            }
        };
        handler.postDelayed(callBackTask, retryDelay);
    }

    /**
     * Does nothing when no timeout is scheduled, so every load end can call it unconditionally.
     */
    public void stopCallBackListenerTask() {
        if (callBackTask != null) {
            AptLog.i("取消回调倒计时！！！！！！");
            handler.removeCallbacks(callBackTask);
            callBackTask = null;
        }
    }

    /**
     * Main-looper handler created in the constructor; the timeout and retry tasks are posted and
     * removed through it.
     */
    private Handler handler;

    /**
     * Stores a time under dtime in the private decisiontime preferences of the stored activity;
     * any exception, including one from a missing activity, is ignored.
     */
    private void saveDecisiontime(long time) {
        try {
            SharedPreferences.Editor editor = mActivity.getSharedPreferences("decisiontime", Context.MODE_PRIVATE).edit();
            editor.putLong("dtime", time);
            editor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * Reads dtime back and returns 0 when the key is absent or reading throws.
     */
    private long getDecisiontime() {
        long loadFailLastTime = 0;
        try {
            loadFailLastTime = mActivity.getSharedPreferences("decisiontime", Context.MODE_PRIVATE).getLong("dtime", 0);
        } catch (Exception e) {

        }
        return loadFailLastTime;
    }

    /**
     * Shared end of every failed or refused load. It completes the given event with module
     * version, type, message and plan, sends it, then sends the HS load-end fail event; callers
     * put the ad unit in first.
     */
    private void loadfail(JSONObject eRoot, String msg) {
        try {
            eRoot.put("s_moudle_version", "12.0.0.0");
            eRoot.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put("s_ad_msg", msg);
            eRoot.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", eRoot);
            reportAdLoadEndFail();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the SDK instance if one was created.
     */
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }



    /**
     * Network and placement come from the shared config as the caller set them; the unit and scene
     * come from this object's fields.
     */
    public void reportAdLoadStart() {
        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put("s_moudle_version", "12.0.0.0");
            eRoot.put("s_ad_plan","s_ad_plan_max");
            eRoot.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            eRoot.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            eRoot.put(PeDataSDKEvent.HS_AD_UNIT_ID,mAdConfig.interstitial.max.adUnitId);
            eRoot.put(PeDataSDKEvent.HS_AD_SCENE_ID,sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, eRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 and error code 0 mark success. The load time is measured from lastLoadTime, and the
     * creative id is sent as the response id.
     */
    private void reportAdLoadEndSuccess(MaxAd maxAd) {
        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 1);
            eRoot.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - lastLoadTime);
            eRoot.put(PeDataSDKEvent.HS_AD_NETWORK, maxAd.getNetworkName());
            eRoot.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, maxAd.getCreativeId());
            eRoot.put(PeDataSDKEvent.HS_AD_UNIT_ID, maxAd.getAdUnitId());
            eRoot.put(PeDataSDKEvent.HS_AD_PLACEMENT, maxAd.getPlacement());
            eRoot.put(PeDataSDKEvent.HS_AD_ERROR_CODE, 0);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, eRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 0. With no ad at hand, network, response id and placement come from the shared
     * config; refused loads also produce this event, with the time since the last real request.
     */
    private void reportAdLoadEndFail() {
        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            eRoot.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - lastLoadTime);
            eRoot.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            eRoot.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, mAdConfig.adCreateId);
            eRoot.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            eRoot.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, eRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * is_ready is 1 only for the label ready; the log line asks the SDK for readiness again.
     */
    private void reportAdShowReady(String str) {
        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            eRoot.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            eRoot.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            eRoot.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            eRoot.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(str) ? 1 : 0);
            AptLog.d("clear3 admax oneor inter isReady== is_ready===" + str+ " "+"isReady()==="+ isReady());

            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, eRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also records showingTime. Both show paths call it, so a miss resets the start time too.
     */
    private void reportAdShowStart() {
        showingTime = System.currentTimeMillis();
        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            eRoot.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            eRoot.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            eRoot.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, eRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duration from reportAdShowStart to the close, after which showingTime is zeroed. Example: a
     * start at 1000 ms and a close at 16000 ms give 15000.
     */
    private void reportAdShowEnd() {
        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showingTime);
            eRoot.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            eRoot.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            eRoot.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            eRoot.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            eRoot.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, eRoot);
            showingTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only for revenue other than -1, because onAdRevenuePaid returns before calling it;
     * the currency is fixed to USD.
     */
    private void reportAdImpressionRevenue(MaxAd maxAd) {
        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.HS_AD_NETWORK, maxAd.getNetworkName());
            eRoot.put(PeDataSDKEvent.HS_AD_PLACEMENT, maxAd.getNetworkPlacement());
            eRoot.put(PeDataSDKEvent.HS_AD_UNIT_ID, maxAd.getAdUnitId());
            eRoot.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            eRoot.put(PeDataSDKEvent.HS_AD_VALUE, maxAd.getRevenue());
            eRoot.put(PeDataSDKEvent.HS_AD_CURRENCY_CODE, "USD");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_IMPRESSION_REVENUE, eRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the network placement of the clicked ad and the current scene id.
     */
    private void reportAdClick(MaxAd maxAd) {
        JSONObject eRoot = new JSONObject();
        try {
            eRoot.put(PeDataSDKEvent.HS_AD_NETWORK, maxAd.getNetworkName());
            eRoot.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            eRoot.put(PeDataSDKEvent.HS_AD_PLACEMENT, maxAd.getNetworkPlacement());
            eRoot.put(PeDataSDKEvent.HS_AD_UNIT_ID, maxAd.getAdUnitId());
            eRoot.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, eRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
