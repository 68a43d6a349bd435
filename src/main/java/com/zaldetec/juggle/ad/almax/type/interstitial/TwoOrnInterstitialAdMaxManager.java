/*
 * Loads and shows one AppLovin MAX interstitial as a process-wide singleton, and also acts as the
 * SDK's ad and revenue listener. load() picks the ad unit id from the A/B test value and rejects
 * calls that are already satisfied, already running or throttled. It then starts loadAd() together
 * with a 65-second timeout on a main-thread Handler, and the SDK reports back through the listener
 * methods further down. Those callbacks share state with load() and the show methods: isLoading,
 * the timing fields, the no-fill streak and its 30-minute block. show() can therefore only display
 * an ad after a load has finished successfully. Most steps also send analytics events through
 * GlDataManager channels, and revenue callbacks feed a persisted running total.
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
 * The listeners are attached again before each load and each show, so SDK callbacks for the held
 * ad object always reach this singleton.
 */
public class TwoOrnInterstitialAdMaxManager implements MaxAdListener, MaxAdRevenueListener {
    private static final String TAG = "TwoOrnInterstitialAdMaxManager";
    /**
     * Each load or show call replaces this with the caller's config and changes it in place
     * (adType, and adUnitId for recognised test values), so the caller's object sees those writes.
     */
    public WAdConfig mAdConfig;
    private MaxInterstitialAd mInterstitialAd;
    /**
     * Sent as s_ad_retry_num in the request event. It is set to 0 when a load starts, when a load
     * succeeds and when the no-fill threshold is reached.
     */
    private int iRetryAttempt = 0;
    private RepInterstitialAdShowListener mInterstitialAdShowListener;
    private PluInterstitialAdLoadListener mInterstitialAdLoadListener;
    private StrAdInitStatusListener mInitStatusListener;
    public Activity mActivity = null;
    /**
     * Counts consecutive load failures with error code 204. Any other failure code or a success
     * sets it back to 0, and reaching 3 starts the 30-minute block in onAdLoadFailed.
     */
    private int iWarnNum = 0;
    /**
     * 0 means no block is active. Otherwise it holds the epoch millis when the block began, and
     * load() rejects requests until 1,800,000 ms (30 minutes) have passed.
     */
    private long iDecisionTime = 0L;
    private Runnable retryTask = null;
    private Runnable callBackTask = null;
    /**
     * True from loadAd() until onAdLoaded, onAdLoadFailed or the 65-second timeout clears it.
     * load() refuses new requests while it is true, and the show paths use it to tell "loading"
     * apart from "default".
     */
    Boolean isLoading = false;
    /**
     * Start of the running load, cleared to 0 when the load ends. The show paths report now minus
     * this value as the time spent loading so far.
     */
    long loadingTime = 0L;
    /**
     * Start of the latest load. It is not cleared when the load ends, so the show-failure and
     * load-end reports can still measure from it.
     */
    long lastLoadTime = 0L;
    long showingTime = 0L;
    /**
     * Holds the load start timestamp until onAdLoaded turns it into an elapsed duration. That only
     * happens when a load listener is set; otherwise the show events report the raw timestamp.
     */
    long readyLoadTime = 0L;//ready时的加载时长
    /**
     * Last error message from onAdLoadFailed, emptied on success. It is sent as s_ad_msg when a
     * show finds no ad and no load running.
     */
    String loadFailMsg = "";
    /**
     * Counts consecutive failures whose message contains "ms.applovin.com". Any other failure or a
     * success resets it, and the value is reported as s_ad_load_fail_num_test.
     */
    private int notConnectNum = 0;
    /**
     * Counts show attempts that found neither a ready ad nor a running load. It only grows in this
     * class, and once above 3 it is added to the event as s_ad_default.
     */
    int defaultTimes = 0;

    CjInfo cjInfo;

    /**
     * In-memory copies of the persisted counters s_ad_actionnum and s_ad_readynum. They change
     * only when abtest contains bxplan10.
     */
    int actionnum = 0;
    int readynum = 0;

    public int adwaynum = 9999;
    /**
     * Stays "n" until the first load() reads the test value. The show methods use this cached
     * value and do not read it again.
     */
    public String abtest = "n";

    /**
     * Set only by showWithSceneID. Every later event keeps using it, including those from plain
     * show() and from SDK callbacks.
     */
    public String sceneIDStr = "default";

    /**
     * Filled as a side effect of intersAdInfo with a non-null ad, so it holds the network of the
     * most recent callback. It is empty before the first one.
     */
    String currentNetWork = "";

    private Handler handler;

    /**
     * A background thread with no Looper gets one prepared here. The Handler itself always targets
     * the main looper, so the timeout task runs on the main thread whichever thread created the
     * instance.
     */
    private TwoOrnInterstitialAdMaxManager() {
        if (!PoUtils.isMainThread() && Looper.myLooper() == null) {
            Looper.prepare();
        }
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the JVM initialises SingletonHolder on the first call, so the instance is
     * created lazily and only once.
     */
    public static TwoOrnInterstitialAdMaxManager getInstance() {
        return TwoOrnInterstitialAdMaxManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static TwoOrnInterstitialAdMaxManager instance = new TwoOrnInterstitialAdMaxManager();
    }

    /**
     * Checks run in this order: already ready, then already loading, then throttled. Each early
     * exit notifies the listener and records a load-fail event with its jsdk code. Only when all
     * three pass is the ad object created or reused, the state marked as loading, the timeout
     * started and loadAd() called.
     */
    public void load(final Activity activity, final WAdConfig adConfig, final PluInterstitialAdLoadListener interstitialAdLoadListener, final StrAdInitStatusListener initStatusListener) {
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.interstitialAd;

        mActivity = activity;
        // These listener fields are overwritten before any guard. Even a call that is rejected
        // below therefore redirects the result of a load already in flight to these new listeners.
        mInterstitialAdLoadListener = interstitialAdLoadListener;
        mInitStatusListener = initStatusListener;
        //bx0912
        abtest = VSPUtils.getInstance().getAbTest();
        // Each recognised test value overwrites the configured unit id with a fixed id; any other
        // value keeps the configured one. bxplan10 uses contains, so every value holding that text
        // maps to the same id.
        if (abtest.equals("bx0912lista")) {
            mAdConfig.interstitial.max.adUnitId = "f78fd8983aa03034";
        } else if (abtest.equals("bx0912listb") || abtest.contains("bxplan10")) {
            mAdConfig.interstitial.max.adUnitId = "fe3a227368822014";
        } else if (abtest.equals("bx0912lista2")) {
            mAdConfig.interstitial.max.adUnitId = "dbcefbbf8257ea43";
        } else if (abtest.equals("bx0912listb2")) {
            mAdConfig.interstitial.max.adUnitId = "f32390c7b4b7d132";
        } else if (abtest.equals("bx0928list4")) {
            mAdConfig.interstitial.max.adUnitId = "3d2e7932e73c35eb";
        } else if (abtest.equals("bx3106")) {
            mAdConfig.interstitial.max.adUnitId = "0fab90e804f08135";
            // disable B2B
            AppLovinSdkSettings settings  = AppLovinSdk.getInstance(activity).getSettings();
            String strings = settings.getExtraParameters().getOrDefault("disable_b2b_ad_unit_ids", "");
            //adconfig是一个id之前没有，添加后就多了一个id，如果已经设置有就不用了
            if (!strings.contains(mAdConfig.interstitial.max.adUnitId)) {
                // Example: an empty stored value becomes a comma followed by the id. A later load
                // finds the id through the substring check and leaves the value unchanged.
                settings.setExtraParameter("disable_b2b_ad_unit_ids",strings + "," + mAdConfig.interstitial.max.adUnitId);
            }
        }

        // An ad that is already ready short-circuits the load. The listener gets success with the
        // current config rather than ad details, and the call is still logged through loadfail
        // with code 10011.
        if (this.isReady()) {
            AptLog.i(TAG, "jsdk=10011 max interstitial ad is ready, not to reload");
            if (interstitialAdLoadListener != null) {
                interstitialAdLoadListener.onInterstitialLoadSuccess(mAdConfig);
            }
            JSONObject type = new JSONObject();
            try {
                type.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(type, "jsdk=10011 max interstitial ad is ready, not to reload");
            return;
        }

        // A second load while one is running fails with code 10031. The running load continues,
        // and its result goes to the listener stored above.
        if (this.isLoading) {
            AptLog.i(TAG, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            if (interstitialAdLoadListener != null) {
                interstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.max.adUnitId, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            }
            JSONObject type = new JSONObject();
            try {
                type.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(type, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            return;
        }

        // The first condition is the timed block; with iDecisionTime still 0 the difference is the
        // full epoch time, so it never blocks. Example: a block set at T rejects a load at T+10
        // min (600,000 < 1,800,000) and lets a load at T+31 min through, provided iWarnNum is
        // below 3.
        if (System.currentTimeMillis() - iDecisionTime < 1800000L || iWarnNum >= 3) {
            AptLog.i(TAG, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            //30分钟内到达三次pasue
            if (interstitialAdLoadListener != null) {
                interstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.max.adUnitId, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            }
            JSONObject type = new JSONObject();
            try {
                type.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(type, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            // Resetting the streak here means only the time window blocks the following calls.
            // Once 30 minutes have passed, counting starts again from zero.
            iWarnNum = 0;
            return;
        }

        // A pending retry task is cancelled and the attempt count is reset before a fresh request
        // starts.
        if (retryTask != null) {
            handler.removeCallbacks(retryTask);
            retryTask = null;
            iRetryAttempt = 0;
        }

        AptLog.i(TAG, "max 开始请求......");

        //是否实时更新广告对象
        if (mInterstitialAd == null) {

            // The ad object is created only when none exists and is reused afterwards. It is bound
            // to the unit id current at creation, so a later change of adUnitId takes effect only
            // through isInterReset.
            mInterstitialAd = new MaxInterstitialAd(mAdConfig.interstitial.max.adUnitId, activity);

        } else {
            //复用广告对象
            if (mAdConfig.interstitial.max.isInterReset) {
                //重建
                mInterstitialAd = new MaxInterstitialAd(mAdConfig.interstitial.max.adUnitId, activity);
                // The flag asks for a single rebuild; clearing it lets later loads reuse the new
                // object.
                mAdConfig.interstitial.max.isInterReset = false;
            }
        }

        mInterstitialAd.setListener(this);//设置监听（必须设置否则回调监听不会被触发）
        mInterstitialAd.setRevenueListener(this);

        // All three timestamps are taken just before the request so that the durations measured
        // from them cover the whole load.
        isLoading = true;
        loadingTime = System.currentTimeMillis();
        lastLoadTime = System.currentTimeMillis();
        readyLoadTime = System.currentTimeMillis();

        //上报请求
        requestActionTrack();
        //开始回调
        startCallBackListenerTask();
        // Clearing iDecisionTime means that after an expired block the next throttle check depends
        // on iWarnNum alone.
        iRetryAttempt = 0;
        iDecisionTime = 0L;
        //加载广告
        mInterstitialAd.loadAd();


        // The waterfall request statistic is recorded after loadAd() has been called, using the
        // config as it was for this request.
        MaxStatsHelper.statsWaterfallRequest(mAdConfig);
    }

    /**
     * Returns false when no ad object has been created yet; otherwise it returns the SDK object's
     * own readiness.
     */
    public Boolean isReady() {
        Boolean ready;
        if (mInterstitialAd != null) {
            MaxInterstitialAd interstitialAd = mInterstitialAd;
            ready = interstitialAd.isReady();
        } else {
            ready = false;
        }

        return ready;
    }

    /**
     * Shows the held ad if the SDK reports it ready; otherwise it reports the attempt as not
     * ready. The unit id is remapped from the cached abtest without the B2B settings change, and
     * sceneIDStr is left as the previous value.
     */
    public void show(final Activity activity, WAdConfig adConfig, final RepInterstitialAdShowListener interstitialAdShowListener, final StrAdInitStatusListener initStatusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.interstitialAd;

        mInterstitialAdShowListener = interstitialAdShowListener;
        mInitStatusListener = initStatusListener;
        //bx0912
        if (abtest.equals("bx0912lista")) {
            mAdConfig.interstitial.max.adUnitId = "f78fd8983aa03034";
        } else if (abtest.equals("bx0912listb") || abtest.contains("bxplan10")) {
            mAdConfig.interstitial.max.adUnitId = "fe3a227368822014";
        } else if (abtest.equals("bx0912lista2")) {
            mAdConfig.interstitial.max.adUnitId = "dbcefbbf8257ea43";
        } else if (abtest.equals("bx0912listb2")) {
            mAdConfig.interstitial.max.adUnitId = "f32390c7b4b7d132";
        } else if (abtest.equals("bx0928list4")) {
            mAdConfig.interstitial.max.adUnitId = "3d2e7932e73c35eb";
        } else if (abtest.equals("bx3106")) {
            mAdConfig.interstitial.max.adUnitId = "0fab90e804f08135";
        }

        MaxStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.interstitialAd);

        // For bxplan10 values, if either of the two other interstitial managers has a ready ad,
        // this call returns with no callback and no event beyond the try-show statistic. Otherwise
        // the persisted attempt count goes up, for example from 4 to 5.
        if (abtest.contains("bxplan10")) {
            if (OrnInterstitialAdMaxManager.getInstance().isReady() || OneOrnInterstitialAdMaxManager.getInstance().isReady()) {
                return;
            } else {
                actionnum = VSPUtils.getInstance().getInt("s_ad_actionnum", 0);
                actionnum+=1;
                VSPUtils.getInstance().putInt("s_ad_actionnum",actionnum);
            }
        }

        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            if (abtest.contains("bxplan10")) {
                // Only attempts counted above can raise the ready count, so readynum can never
                // exceed actionnum within one window.
                readynum = VSPUtils.getInstance().getInt("s_ad_readynum", 0);
                readynum+=1;
                VSPUtils.getInstance().putInt("s_ad_readynum",readynum);
            }

            MaxStatsHelper.statsMediationWillShow(mAdConfig, currentNetWork);

            mInterstitialAd.setListener(this);//设置监听（必须设置否则回调监听不会被触发）
            mInterstitialAd.setRevenueListener(this);//收益回调

            // showAd() is called before the event is built. The reported s_ad_loadingtime is
            // readyLoadTime, which after a load completed with a listener is that load's duration.
            mInterstitialAd.showAd();

            //广告显示事件及ready事件上报
            JSONObject params = new JSONObject();
            try {
                params.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                params.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
                params.put("s_moudle_version", "12.0.0.0");
                params.put("s_ad_plan", "s_ad_plan_max");
                params.put("s_ad_ready", "ready");
                params.put("s_net_work", currentNetWork);
                params.put("s_ad_loadplan", "plan2");
                params.put("s_ad_loadingtime", readyLoadTime);
                // The current network type is written into VSPUtils and read back, so the event
                // and later readers share the same fresh value.
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                params.put("s_network_state", VSPUtils.getInstance().getNetworkType());
                String num = VSPUtils.getInstance().getString("s_ad_numway", "n");
                params.put("s_ad_userway",num);

                GlDataManager.thinking.eventTracking("s_ad_show_action", params);
                // The ready report and the show-start report both use the cached network and
                // scene. reportAdShowStart also stamps showingTime for the close report.
                reportAdShowReady("ready");
                reportAdShowStart();
            } catch (JSONException e) {
            }
        } else {

            // Not-ready path: this runs when no ad object exists or the SDK ad has not finished
            // loading.
            MaxStatsHelper.statsMediationReadyFalse(mAdConfig, currentNetWork);

            AptLog.i(TAG, "没有缓存");
            // Any pending retry is cancelled, and the timeout when no load is in flight, so a
            // running load can still time out.
            if (!isLoading) this.stopCallBackListenerTask();
            if (retryTask != null) {
                handler.removeCallbacks(retryTask);
                retryTask = null;
            }
            if (mInterstitialAdShowListener != null) {
                // The error callback receives intersAdInfo(null), so only adUnitId from the config
                // is filled in.
                mInterstitialAdShowListener.onInterstitialAdShowError(this.intersAdInfo(null), "max interstitial ad not ready!");
            }

            JSONObject params = new JSONObject();

            try {
                params.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                params.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
                params.put("s_moudle_version", "12.0.0.0");

                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                params.put("s_network_state", VSPUtils.getInstance().getNetworkType());

                // Example: a load started 12 s ago reports "loading" with 12000. With no load
                // running, it reports "default" with the time since the last load start and the
                // last failure message.
                if (isLoading) {
                    params.put("s_ad_ready", "loading");
                    params.put("s_ad_loadingtime", (System.currentTimeMillis() - loadingTime));
                } else {
                    params.put("s_ad_ready", "default");
                    defaultTimes += 1;
                    // The first three such attempts omit the key; for example, the fourth sends
                    // s_ad_default = 4.
                    if (defaultTimes > 3) {
                        params.put("s_ad_default",defaultTimes);
                    }
                    params.put("s_ad_loadingtime", (System.currentTimeMillis() - lastLoadTime));
                    params.put("s_ad_msg", loadFailMsg);
                }
                params.put("s_ad_plan", "s_ad_plan_max");
                params.put("s_net_work", currentNetWork);
                params.put("s_ad_loadplan", "plan2");
                String num = VSPUtils.getInstance().getString("s_ad_numway", "n");
                params.put("s_ad_userway",num);
                GlDataManager.thinking.eventTracking("s_ad_show_action", params);
                reportAdShowReady("load_default");
                reportAdShowStart();
            } catch (JSONException e) {
            }

            //稳定接广告3次重置
            if (abtest.equals("bxplan10a")) {
                // actionnum is the value incremented earlier in this call. Example: on the 5th
                // counted attempt with only 2 stored ready results, s_ad_numway becomes
                // "s_ad1005_A". Both counters restart at 0 either way, and the stored mark is sent
                // as s_ad_userway in later events.
                if (actionnum >= 5) {
                    if (VSPUtils.getInstance().getInt("s_ad_readynum", 0) < 3) {
                        VSPUtils.getInstance().putString("s_ad_numway","s_ad1005_A");
                    }
                    VSPUtils.getInstance().putInt("s_ad_actionnum",0);
                    VSPUtils.getInstance().putInt("s_ad_readynum",0);
                }
            }

            // bxplan10b evaluates a window of 10 counted attempts; 7 or more ready resets the mark
            // to "n". It is checked on the not-ready path only.
            if (abtest.equals("bxplan10b")) {
                if (actionnum >= 10) {
                    if (VSPUtils.getInstance().getInt("s_ad_readynum", 0) >= 7) {
                        VSPUtils.getInstance().putString("s_ad_numway","n");
                    }
                    VSPUtils.getInstance().putInt("s_ad_actionnum",0);
                    VSPUtils.getInstance().putInt("s_ad_readynum",0);
                }
            }
        }
    }

    /**
     * Same flow as show(), but the scene id is stored and sent as s_ad_sceneid. Later SDK
     * callbacks such as display, click and revenue then carry this scene.
     */
    public void showWithSceneID(final String sceneID, final Activity activity, WAdConfig adConfig, final RepInterstitialAdShowListener interstitialAdShowListener, final StrAdInitStatusListener initStatusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.interstitialAd;

        mInterstitialAdShowListener = interstitialAdShowListener;
        mInitStatusListener = initStatusListener;
        //bx0912
        if (abtest.equals("bx0912lista")) {
            mAdConfig.interstitial.max.adUnitId = "f78fd8983aa03034";
        } else if (abtest.equals("bx0912listb") || abtest.contains("bxplan10")) {
            mAdConfig.interstitial.max.adUnitId = "fe3a227368822014";
        } else if (abtest.equals("bx0912lista2")) {
            mAdConfig.interstitial.max.adUnitId = "dbcefbbf8257ea43";
        } else if (abtest.equals("bx0912listb2")) {
            mAdConfig.interstitial.max.adUnitId = "f32390c7b4b7d132";
        } else if (abtest.equals("bx0928list4")) {
            mAdConfig.interstitial.max.adUnitId = "3d2e7932e73c35eb";
        } else if (abtest.equals("bx3106")) {
            mAdConfig.interstitial.max.adUnitId = "0fab90e804f08135";
        }

        MaxStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.interstitialAd);
        // Assigned before the bxplan10 early return, so even a call that returns there changes the
        // scene reported by later events.
        sceneIDStr = sceneID;

        if (abtest.contains("bxplan10")) {
            if (OrnInterstitialAdMaxManager.getInstance().isReady() || OneOrnInterstitialAdMaxManager.getInstance().isReady()) {
                return;
            } else {
                actionnum = VSPUtils.getInstance().getInt("s_ad_actionnum",0);
                actionnum+=1;
                VSPUtils.getInstance().putInt("s_ad_actionnum",actionnum);
            }
        }

        // The ready branch matches show(): the ready count goes up for bxplan10 values, then
        // showAd() runs and ready and show-start reports follow.
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            if (abtest.contains("bxplan10")) {
                readynum = VSPUtils.getInstance().getInt("s_ad_readynum",0);
                readynum+=1;
                VSPUtils.getInstance().putInt("s_ad_readynum",readynum);
            }
            MaxStatsHelper.statsMediationWillShow(mAdConfig, currentNetWork);
            //开启新回调，处理数据
            mInterstitialAd.setListener(this);//设置监听（必须设置否则回调监听不会被触发）
            mInterstitialAd.setRevenueListener(this);//收益回调

            mInterstitialAd.showAd();
            //广告显示事件及ready事件上报
            JSONObject params = new JSONObject();
            try {
                params.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                params.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
                params.put("s_ad_sceneid", sceneIDStr);
                params.put("s_moudle_version", "12.0.0.0");
                params.put("s_ad_plan", "s_ad_plan_max");
                params.put("s_ad_ready", "ready");
                params.put("s_net_work", currentNetWork);
                params.put("s_ad_loadingtime", readyLoadTime);
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                params.put("s_network_state", VSPUtils.getInstance().getNetworkType());
                params.put("s_ad_loadplan", "plan2");
                String num = VSPUtils.getInstance().getString("s_ad_numway", "n");
                params.put("s_ad_userway",num);
                AptLog.i(TAG, "10plad plan2 show success");
                GlDataManager.thinking.eventTracking("s_ad_show_action", params);
                reportAdShowReady("ready");
                reportAdShowStart();
            } catch (JSONException e) {
            }
        } else {

            MaxStatsHelper.statsMediationReadyFalse(mAdConfig, currentNetWork);

            AptLog.i(TAG, "没有缓存");
            if (!isLoading) this.stopCallBackListenerTask();
            if (this.retryTask != null) {
                // Cancelling the retry task here stops a queued reload from replacing a display
                // attempt the caller has just been told failed.
                this.handler.removeCallbacks(this.retryTask);
                this.retryTask = null;
            }
            if (this.mInterstitialAdShowListener != null) {
                this.mInterstitialAdShowListener.onInterstitialAdShowError(this.intersAdInfo(null), "max interstitial ad not ready!");
            }
            //上报ad_show_action
            JSONObject params = new JSONObject();

            try {
                params.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                params.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
                params.put("s_moudle_version", "12.0.0.0");
                params.put("s_ad_sceneid", sceneID);

                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                params.put("s_network_state", VSPUtils.getInstance().getNetworkType());

                if (isLoading) {
                    params.put("s_ad_ready", "loading");
                    params.put("s_ad_loadingtime", (System.currentTimeMillis() - loadingTime));
                } else {
                    params.put("s_ad_ready", "default");
                    defaultTimes += 1;
                    if (defaultTimes > 3) {
                        params.put("s_ad_default",defaultTimes);
                    }
                    params.put("s_ad_loadingtime", (System.currentTimeMillis() - lastLoadTime));
                    params.put("s_ad_msg", loadFailMsg);
                    // In this method the plan2 tag is sent only on the default branch; the loading
                    // branch leaves s_ad_loadplan out.
                    params.put("s_ad_loadplan", "plan2");
                    AptLog.i(TAG, "10plad plan2 show error");
                }
                params.put("s_ad_plan", "s_ad_plan_max");
                params.put("s_net_work", currentNetWork);
                String num = VSPUtils.getInstance().getString("s_ad_numway", "n");
                params.put("s_ad_userway",num);
                GlDataManager.thinking.eventTracking("s_ad_show_action", params);
                reportAdShowReady("load_default");
                reportAdShowStart();
            } catch (JSONException e) {
            }

            //稳定接广告3次重置
            if (abtest.equals("bxplan10a")) {
                // Same thresholds as in show(): at least 5 counted attempts with fewer than 3
                // ready sets the mark, and the counters restart either way.
                if (actionnum >= 5) {
                    if (VSPUtils.getInstance().getInt("s_ad_readynum", 0) < 3) {
                        VSPUtils.getInstance().putString("s_ad_numway","s_ad1005_A");
                    }
                    VSPUtils.getInstance().putInt("s_ad_actionnum",0);
                    VSPUtils.getInstance().putInt("s_ad_readynum",0);
                }
            }

            if (abtest.equals("bxplan10b")) {
                if (actionnum >= 10) {
                    if (VSPUtils.getInstance().getInt("s_ad_readynum", 0) >= 7) {
                        VSPUtils.getInstance().putString("s_ad_numway","n");
                    }
                    VSPUtils.getInstance().putInt("s_ad_actionnum",0);
                    VSPUtils.getInstance().putInt("s_ad_readynum",0);
                }
            }
        }
    }

    /**
     * SDK success callback. It resets all load state and streaks, cancels the timeout, notifies
     * the load listener and then the init listener, and finally records the success events.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        AptLog.d(TAG, "clear_load onAdLoaded: maxAd" + ad.toString());

        isLoading = false;
        loadingTime = 0L;
        iRetryAttempt = 0;
        notConnectNum = 0;
        loadFailMsg = "";
        // Clearing iWarnNum here means one successful fill ends a no-fill streak.
        iWarnNum = 0;

        stopCallBackListenerTask();

        WAdConfig wAdConfig = intersAdInfo(ad);

        //adunit3
        if (mInterstitialAdLoadListener != null) {
            // Turns the start timestamp into an elapsed duration. Example: a load started at T
            // that finishes at T+3200 ms stores 3200.
            readyLoadTime = (System.currentTimeMillis() - readyLoadTime);
            // Each successful load with a listener set adds one "adunit3" entry to the shared
            // static list.
            KatAdALMaxAdapter.iAdunitList.add("adunit3");
            AptLog.i(TAG, "bx0912list adunit3 load成功，当前list ：" + KatAdALMaxAdapter.iAdunitList);
            mInterstitialAdLoadListener.onInterstitialLoadSuccess(wAdConfig);
        }

        if (mInitStatusListener != null) {
            AptLog.i("回调初始化load成功");
            // The init listener is told the ad is ready whether or not a load listener is set.
            mInitStatusListener.adReadyNotify(wAdConfig);
        }

        JSONObject params = new JSONObject();
        try {
            params.put("s_moudle_version", "12.0.0.0");
            params.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            params.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            params.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            params.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            params.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_success", params);

            // huoshan
            reportAdLoadEndSuccess(ad);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK failure callback. It clears the loading state, updates the no-fill and connection
     * streaks, cancels the timeout, notifies the listener and records the failure.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        this.isLoading = false;
        this.loadingTime = 0L;

        // Example: three 204 failures in a row bring iWarnNum to 3; a single failure with another
        // code in between sets it back to 0.
        if (error.getCode() == 204) {
            iWarnNum += 1;
        } else {
            iWarnNum = 0;
        }

        this.stopCallBackListenerTask();

        if (mInterstitialAdLoadListener != null) {
            mInterstitialAdLoadListener.onInterstitialLoadFail(adUnitId, error.getMessage());
        }

        // A substring match on the error message, not the error code, decides which failures count
        // as connection failures.
        if (error.getMessage().contains("ms.applovin.com")) {
            notConnectNum += 1;
        } else {
            notConnectNum = 0;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("s_ad_load_fail_num_test", String.valueOf(notConnectNum));
            params.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            // Kept for the show paths, which report it as s_ad_msg while no load is running.
            loadFailMsg = error.getMessage();
            loadfail(params, loadFailMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // At the threshold the block is stamped. The next load() is rejected both by the time
        // window and by iWarnNum still being 3 or more.
        if (iWarnNum >= 3) {
            iRetryAttempt = 0;
            iDecisionTime = System.currentTimeMillis();
        }
    }

    /**
     * Reloads on adUnitId2 when one is configured and the held ad is on another unit; otherwise it
     * reloads the held ad as it is. isLoading, the timestamps and the timeout are left untouched,
     * yet the result still reaches onAdLoaded or onAdLoadFailed like any other load.
     */
    public void reloadInterstitialAd() {
        if (mAdConfig.interstitial.max.adUnitId2 != null && (mInterstitialAd == null || !mInterstitialAd.getAdUnitId().equals(mAdConfig.interstitial.max.adUnitId2))) {
            if (mInterstitialAd == null || !mAdConfig.interstitial.max.adUnitId2.equals(mInterstitialAd.getAdUnitId())) {
                mInterstitialAd = new MaxInterstitialAd(mAdConfig.interstitial.max.adUnitId2, mActivity);
            }
            // Listeners go onto whichever object results, so a newly created ad also reports back
            // to this instance.
            mInterstitialAd.setListener(this);//设置监听（必须设置否则回调监听不会被触发）
            mInterstitialAd.setRevenueListener(this);
            AptLog.d(TAG, "当前max 插屏重试广告位：" + mInterstitialAd.getAdUnitId());
            mInterstitialAd.loadAd();
        } else {
            AptLog.d(TAG, "当前max 插屏重试广告位：" + mInterstitialAd.getAdUnitId());
            mInterstitialAd.loadAd();
        }
    }

    /**
     * Display callback. The show listener is told first, then the mediation show statistic and
     * s_ad_show_success are recorded with the current scene.
     */
    @Override
    public void onAdDisplayed(final MaxAd ad) {

        WAdConfig adInfo = intersAdInfo(ad);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdShowSuccess(adInfo);
        }
        // Statistics are built from the callback's ad data, not from the config.
        MaxStatsHelper.statsMediationShow(adInfo);

        JSONObject params = new JSONObject();
        try {
            params.put("s_moudle_version", "12.0.0.0");
            params.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            params.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            params.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            params.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            params.put("s_ad_plan", "s_ad_plan_max");
            params.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_success", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Close callback. After the listener, reportAdShowEnd measures the time since
     * reportAdShowStart stamped showingTime.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        WAdConfig adInfo = intersAdInfo(ad);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClosed(adInfo);
        }

        reportAdShowEnd();

    }

    /**
     * Click callback. It notifies the listener, records click events, and may switch the
     * configured unit id for later loads.
     */
    @Override
    public void onAdClicked(MaxAd ad) {

        WAdConfig adInfo = intersAdInfo(ad);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClicked(adInfo);
        }

        JSONObject params = new JSONObject();
        try {
            params.put("s_moudle_version", "12.0.0.0");
            params.put("s_ad_plan", "s_ad_plan_max");
            params.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            params.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            params.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            params.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            params.put("s_ad_plan", "s_ad_plan_max");
            params.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_click", params);

            //huoshan
            reportAdClick(ad);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When the clicked ad's network name contains the checked text and an alternate id is
        // configured, the config's adUnitId is switched to it. The held ad object keeps its unit,
        // load() overwrites the id again for recognised test values, and otherwise it changes the
        // unit used when a new object is next created.
        if (ad.getNetworkName().contains("AdMob")) {
            if (mAdConfig.interstitial.max.adUnitId2 != null) {
                mAdConfig.interstitial.max.adUnitId = mAdConfig.interstitial.max.adUnitId2;
            }
        }
    }

    /**
     * Display-failure callback. It notifies the listener and records s_ad_show_fail, but resets no
     * load state and starts no new load.
     */
    @Override
    public void onAdDisplayFailed(final MaxAd ad, MaxError error) {

        WAdConfig adInfo = intersAdInfo(ad);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdShowError(adInfo, error.getMessage());
        }

        JSONObject params = new JSONObject();
        try {
            params.put("s_moudle_version", "12.0.0.0");
            params.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            params.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            params.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            params.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            params.put("s_ad_msg", error.getMessage());
            params.put("s_ad_plan", "s_ad_plan_max");
            params.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", params);
        } catch (JSONException e) {
        }
    }

    /**
     * Revenue callback. It reports to the statistics helper and the init listener, then to
     * analytics channels, then runs the cumulative first-90-days forwarding. The two try blocks
     * fail independently.
     */
    @Override
    public void onAdRevenuePaid(final MaxAd ad) {
        //收益统计
        WAdConfig adInfo = intersAdInfo(ad);
        // The statistics helper and the init listener run before the -1 check, so they also
        // receive callbacks whose revenue is unknown. In that case adRevenue keeps its default.
        MaxStatsHelper.statsAdRevenue(adInfo);

        if (mInitStatusListener != null) {
            mInitStatusListener.adRevenue(adInfo);
        }

        try {
            // The country code from the SDK configuration is passed both as the currency argument
            // and as "country". "EN" is used when no activity is held.
            String currencyType = "EN";
            if (mActivity != null) {
                currencyType = AppLovinSdk.getInstance(mActivity).getConfiguration().getCountryCode();
            }
            // A revenue of -1 leaves only this block early; the cumulative block below still runs
            // with that value.
            if (ad.getRevenue() == -1){
                return;
            }
            GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", ad.getRevenue(), currencyType, ad.getNetworkName(),
                    ad.getAdUnitId(), ad.getFormat().getLabel(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getAdReviewCreativeId(),sceneIDStr);

            // huoshan engine sdk
            reportAdImpressionRevenue(ad);

            Map<String, String> appsFlyevent_value = new HashMap<>();
            appsFlyevent_value.put("country", currencyType);
            // Revenue per impression times 1000 gives the per-mille value. Example: 0.0025 is sent
            // as "2.5".
            appsFlyevent_value.put("ecpm_payload",String.valueOf(ad.getRevenue() * 1000));
            appsFlyevent_value.put("ad_plan", "max");
            GlDataManager.appsflyer.adRevenue(appsFlyevent_value, ad.getNetworkName(), ad.getRevenue());

        } catch (Exception e) {

        }

        try {
            int currentDay = VSPUtils.getInstance().getCurrentDaySinceInstall();//获取当前安装天数
            // Revenue forwarding for the first 90 days since install. Small revenues are summed in
            // "J_Revenue_Cache" until the total reaches 0.01. At that point the two events fire
            // and the cache is cleared. The events carry the sum.
            // Example: cache "0.006" plus revenue 0.005 gives a sum of 0.011, so the events fire
            // with value 0.011 and the cache becomes "0.0". With revenue 0.003 instead, the sum
            // 0.009 is stored.
            if (currentDay < 90) {
                // BigDecimal built from a double keeps that double's exact binary value. The sum
                // is turned back into a double before it is compared and stored.
                double revenue = ad.getRevenue();

                //存储上报的数据累计值
                String racheRevenue = "";
                double sum = 0.0d;

                BigDecimal curr = new BigDecimal(revenue);//将当前回传数据数据转换成BigDecimal
                racheRevenue = VSPUtils.getInstance().getString("J_Revenue_Cache", "0.0");//xml获取当前累计的数据
                BigDecimal cr = new BigDecimal(racheRevenue);

                sum = curr.add(cr).doubleValue();//当前 + 缓存

                AptLog.d(TAG, "firebase TAICHI：当前revenue：" + revenue + "，存储revenue：" + sum);
                if (sum >= 0.01) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", "appLovin");
                    bundle.putString("ad_source", ad.getNetworkName());
                    bundle.putString("ad_format", ad.getFormat().getDisplayName());
                    bundle.putString("ad_unit_name", ad.getAdUnitId());
                    bundle.putDouble("value", sum);
                    bundle.putString("currency", "USD"); // All AppLovin revenue is sent in USD

                    AptLog.d(TAG, "firebase TAICHI：" + bundle);
                    GlDataManager.firebase.eventTracking("ad_impression", bundle);
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", bundle);//多信号
                    VSPUtils.getInstance().putString("J_Revenue_Cache", "0.0");//发送到firebase之后，将数据清空
                } else {
                    racheRevenue = String.valueOf(sum);
                    VSPUtils.getInstance().putString("J_Revenue_Cache", racheRevenue);//更新数据
                }

                // During the first 7 days each callback also sends ad_impression_all with this
                // callback's own revenue, independent of the 0.01 threshold.
                if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 7) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", "appLovin");
                    bundle.putString("ad_source", ad.getNetworkName());
                    bundle.putString("ad_format", ad.getFormat().getDisplayName());
                    bundle.putString("ad_unit_name", ad.getAdUnitId());
                    bundle.putDouble("value", revenue);
                    bundle.putString("currency", "USD"); // All AppLovin revenue is sent in USD
                    GlDataManager.firebase.eventTracking("ad_impression_all", bundle);//多信号
                }

            }
        } catch (Exception e) {

        }


    }

    /**
     * Called from load() after the timestamps are set. It records the request with the current
     * retry count, then sends the load-start report; a JSONException skips that report.
     */
    public void requestActionTrack() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.0");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_retry_num", iRetryAttempt);
            GlDataManager.thinking.eventTracking("s_ad_request_test", jsonObject);

            //huoshan
            reportAdLoadStart();

        } catch (JSONException e) {
        }
    }

    /**
     * Builds a new WAdConfig for each call. With an ad it copies the ad's identifiers and, as a
     * side effect, updates currentNetWork; with null only the configured adUnitId is set.
     */
    public WAdConfig intersAdInfo(MaxAd ad) {
        WAdConfig adInfo = new WAdConfig();
        adInfo.adType = WAdConfig.AdType.interstitialAd;

        if (ad != null) {
            adInfo.adUnitId = ad.getAdUnitId();
            adInfo.networkName = ad.getNetworkName();
            currentNetWork = ad.getNetworkName();
            adInfo.networkPlacement = ad.getNetworkPlacement();
            // -1 marks revenue as unknown, so adRevenue keeps its default value.
            if (ad.getRevenue() != -1){
                adInfo.adRevenue = ad.getRevenue();
            }
            adInfo.adCreateReviewId = ad.getAdReviewCreativeId();
            adInfo.adCreateId = ad.getCreativeId();
        } else {
            adInfo.adUnitId = mAdConfig.interstitial.max.adUnitId;
        }
        return adInfo;
    }

    /**
     * Stopping first keeps at most one timeout pending, and a new load restarts the full 65-second
     * countdown. The task runs on the main thread through handler.
     */
    public void startCallBackListenerTask() {
        this.stopCallBackListenerTask();
        long timeout = TimeUnit.SECONDS.toMillis(65);
        this.callBackTask = new Runnable() {
            @Override
            public void run() {
                // The task clears its own reference first, so a later stopCallBackListenerTask
                // does nothing.
                TwoOrnInterstitialAdMaxManager.this.handler.removeCallbacks(TwoOrnInterstitialAdMaxManager.this.callBackTask);
                TwoOrnInterstitialAdMaxManager.this.callBackTask = null;

                AptLog.i(TAG, "jsdk=10041 max request timeout!!! time is 65s");
                if (TwoOrnInterstitialAdMaxManager.this.mInterstitialAdLoadListener != null) {
                    TwoOrnInterstitialAdMaxManager.this.mInterstitialAdLoadListener.onInterstitialLoadFail(TwoOrnInterstitialAdMaxManager.this.mAdConfig.interstitial.max.adUnitId, "jsdk=10041 max request timeout!!! time is 65s");
                }
                // The timeout only marks the load as ended here and does not cancel the SDK
                // request. A late onAdLoaded or onAdLoadFailed is still handled normally, after
                // the listener has already been told the load failed.
                TwoOrnInterstitialAdMaxManager.this.isLoading = false;
                TwoOrnInterstitialAdMaxManager.this.loadingTime = 0L;
                //上报ad_load_fail_test
                JSONObject params = new JSONObject();
                try {
                    params.put(PeDataSDKEvent.S_AD_Key_AdUnit, TwoOrnInterstitialAdMaxManager.this.mAdConfig.interstitial.max.adUnitId);
                } catch (Exception e) {
                }
                // Logged through loadfail with code 10041, so the timeout counts like any other
                // failure in the load-fail event.
                TwoOrnInterstitialAdMaxManager.this.loadfail(params, "jsdk=10041 max request timeout!!! time is 65s");
            }
        };
        this.handler.postDelayed(this.callBackTask, timeout);
    }

    /**
     * Does nothing when no timeout is pending. onAdLoaded, onAdLoadFailed and the show paths call
     * it to cancel the countdown.
     */
    public void stopCallBackListenerTask() {
        if (this.callBackTask != null) {
            AptLog.i("取消回调倒计时！！！！！！");
            this.handler.removeCallbacks(this.callBackTask);
            this.callBackTask = null;
        }
    }
    /**
     * Stores the value under key "dtime" in the private preferences file "decisiontime". Any
     * exception, including a null mActivity, is swallowed.
     */
    private void saveDecisiontime(long dtime) {
        try {
            SharedPreferences preferences = mActivity.getSharedPreferences("decisiontime", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("dtime", dtime);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when nothing is stored or when reading fails.
     */
    private long getDecisiontime() {
        long dtime = 0L;
        try {
            SharedPreferences preferences = mActivity.getSharedPreferences("decisiontime", Context.MODE_PRIVATE);
            dtime = preferences.getLong("dtime", 0L);
        } catch (Exception e) {
        }
        return dtime;
    }

    /**
     * Adds the shared keys to the caller's object, so the caller's JSON is changed. It records
     * s_ad_load_fail_test and then the failed load-end report; a JSONException skips both.
     */
    private void loadfail(JSONObject params, String Msg) {
        try {
            params.put("s_moudle_version", "12.0.0.0");
            params.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put("s_ad_msg", Msg);
            params.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", params);
            //huoshan
            reportAdLoadEndFail();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the SDK ad object that is held.
     */
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    // huoshan


    public void reportAdLoadStart() {
        // Network and placement come from the config passed to load() rather than from an ad,
        // since no ad exists when a request starts.
        JSONObject properties = new JSONObject();
        try {
            properties.put("s_moudle_version", "12.0.0.0");
            properties.put("s_ad_plan", "s_ad_plan_max");

            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load-end success report: status 1, error code 0, and the duration measured from
     * lastLoadTime. The creative id is sent as the response id.
     */
    private void reportAdLoadEndSuccess(MaxAd ad) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            properties.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 1);
            properties.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - lastLoadTime);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            properties.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, ad.getCreativeId());
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getPlacement());
            properties.put(PeDataSDKEvent.HS_AD_ERROR_CODE, 0);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The failure variant takes network, creative and placement from the config, because no ad is
     * available. Status 0 is sent and the error code is left out.
     */
    private void reportAdLoadEndFail() {
        JSONObject properties = new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            properties.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            properties.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - lastLoadTime);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            properties.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, mAdConfig.adCreateId);
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ready flag is 1 only for the argument "ready"; "load_default" gives 0. isReady() is
     * called only for the log line.
     */
    private void reportAdShowReady(String is_ready) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            properties.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(is_ready)? 1:0);

            AptLog.d("clear3 admax orn inter isReady== is_ready===" + is_ready + " isReady()===" + isReady());

            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps showingTime on both the ready and the not-ready show paths, so it changes even when
     * no ad appears.
     */
    private void reportAdShowStart() {
        showingTime = System.currentTimeMillis();
        JSONObject properties = new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);

            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duration runs from the last show-start stamp. showingTime returns to 0 only after the event
     * is sent, so an exception leaves the old stamp in place.
     */
    private void reportAdShowEnd() {
        JSONObject properties = new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showingTime);
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.max.adUnitId);
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            properties.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");

            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, properties);
            showingTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only when revenue is not -1. It sends the raw value with a fixed "USD" currency
     * code.
     */
    private void reportAdImpressionRevenue(MaxAd ad) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);

            properties.put(PeDataSDKEvent.HS_AD_VALUE, ad.getRevenue());
            properties.put(PeDataSDKEvent.HS_AD_CURRENCY_CODE, "USD");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_IMPRESSION_REVENUE, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click report carrying the ad's network, placement and unit, tagged with the current scene.
     */
    private void reportAdClick(MaxAd ad) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);

            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
