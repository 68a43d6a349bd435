/*
 * Runs interstitial ads through the IronSource LevelPlay SDK as one shared instance and reports
 * each load and show step to two analytics trackers, GlDataManager.thinking and
 * GlDataManager.HSData. load and showWithSceneID store the caller's activity, config and listeners
 * in fields, register this object as the SDK's interstitial listener, then start a load or a show.
 * The SDK answers through the overridden callbacks, which pass results on to the stored listeners
 * and log events built from the same fields. The fields isLoading, loadingTime, lastLoadTime,
 * showingTime, currentNetWork and sceneIDStr carry state from one call to the next. load or
 * showWithSceneID must run before any callback, because the failure path and the report helpers
 * read mAdConfig.
 */
package com.zaldetec.juggle.ad.ironsource.type.interstitial;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object is both the caller of the SDK and its registered callback target, so every SDK event
 * lands here and is routed through the listener fields set by the last load or show call.
 */
public class IronSourceInterstitialAdManager implements LevelPlayInterstitialListener {
    private static final String TAG = IronSourceInterstitialAdManager.class.getSimpleName();
    /**
     * Set by every load and show call and read by the failure callback, intersAdInfo(null) and
     * every report helper; it is null until the first such call.
     */
    public WAdConfig mAdConfig;
    /**
     * Read only by the decision-time preference helpers, which need it to reach SharedPreferences.
     */
    public Activity mActivity = null;
    /**
     * True from the start of a load until onAdReady or onAdLoadFailed; a second load call while it
     * is true is refused. reloadInterstitialAd does not change it.
     */
    Boolean isLoading = false;
    /**
     * Start of the load in progress, set back to 0 once a result has been reported; the time shown
     * to the trackers is now minus this value.
     */
    long loadingTime = 0;
    /**
     * Start of the most recent load; unlike loadingTime it is kept after the load ends, so a later
     * show can report how long ago the last load began.
     */
    long lastLoadTime = 0;
    /**
     * Set when a show starts and set back to 0 after the close report, so the close report can
     * give how long the ad was on screen.
     */
    long showingTime = 0;
    /**
     * Holds the error text of the last failed load and is cleared on success; a show made with no
     * ad ready reports it as s_ad_msg.
     */
    String loadFailMsg = "";
    /**
     * Scene of the last show call; load-start events also carry it, so they show "default" until
     * the first show happens.
     */
    public String sceneIDStr = "default";
    /**
     * Counts show calls made while no ad was ready and none was loading. Nothing in this class
     * resets it.
     */
    int defaultTimes = 0;
    /**
     * Ad network of the last AdInfo passed to intersAdInfo, or an empty string before any such
     * callback; show reports use it for the network field.
     */
    String currentNetWork = "";
    private StrAdInitStatusListener mInitStatusListener;

    private PluInterstitialAdLoadListener mInterstitialAdLoadListener;
    private RepInterstitialAdShowListener mInterstitialAdShowListener;

    /**
     * Private, so the holder class makes the only instance.
     */
    private IronSourceInterstitialAdManager() {
    }

    public static IronSourceInterstitialAdManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Refuses the request in two cases, an ad already cached or a load already in progress;
     * otherwise it marks the load as started and asks the SDK for an ad. The result arrives later
     * in onAdReady or onAdLoadFailed, not as a return value.
     */
    public void load(Activity activity, WAdConfig adConfig, PluInterstitialAdLoadListener interstitialAdLoadListener, StrAdInitStatusListener initStatusListener) {
        mAdConfig = adConfig;
        mActivity = activity;
        mInterstitialAdLoadListener = interstitialAdLoadListener;
        mInitStatusListener = initStatusListener;
        // When an ad is already cached, the caller is told it succeeded right away and no new
        // request is made. A load-fail event with the same message is still logged.
        if (isReady()) {
            AptLog.i(TAG, "jsdk=10011 max interstitial ad is ready, not to reload");
            if (interstitialAdLoadListener != null) {
                interstitialAdLoadListener.onInterstitialLoadSuccess(adConfig);
            }
            JSONObject thinkingData = new JSONObject();
            try {
                thinkingData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.ironSourceUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // loadfail also sends the HSData load-end report. If the last load has already ended,
            // loadingTime is 0, so its load time is the full current epoch time in milliseconds.
            loadfail(thinkingData, "jsdk=10011 max interstitial ad is ready, not to reload");
            return;
        }
        // The caller is told the load failed, but the load already running keeps going and will
        // later notify the listener this call just stored.
        if (isLoading){
            AptLog.i(TAG, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            if (interstitialAdLoadListener != null) {
                interstitialAdLoadListener.onInterstitialLoadFail(adConfig.interstitial.ironSourceUnitId, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            }
            JSONObject thinkingData = new JSONObject();
            try {
                thinkingData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.ironSourceUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(thinkingData, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            return;
        }
        // The flag and both timestamps are set before the request goes out, so a callback that
        // arrives at once still finds them set; loadingTime and lastLoadTime get the same start
        // time.
        isLoading = true;
        loadingTime = System.currentTimeMillis();
        lastLoadTime = System.currentTimeMillis();
        // Logs the request event and the HSData load start. Both read mAdConfig, which was
        // assigned above.
        requestActionTrack();
        // The listener is registered before each load so that callbacks reach this instance
        // whichever entry point ran first.
        IronSource.setLevelPlayInterstitialListener(this);
        IronSource.loadInterstitial();
    }

    /**
     * Asks the SDK directly, not isLoading, so the answer follows the SDK's own cache.
     */
    public Boolean isReady() {
        return IronSource.isInterstitialReady();
    }

    /**
     * Shows the cached ad for the given scene, or reports right away that none is ready. Either
     * way it logs an s_ad_show_action event and the HSData show-ready and show-start reports, so
     * every call is counted.
     */
    public void showWithSceneID(String sceneID, Activity activity, WAdConfig adConfig, RepInterstitialAdShowListener interstitialAdShowListener, StrAdInitStatusListener initStatusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mInterstitialAdShowListener = interstitialAdShowListener;
        mInitStatusListener = initStatusListener;
        // The scene is stored before the show so that the open, show, click and fail callbacks tag
        // their events with it.
        sceneIDStr = sceneID;
        if (isReady()) {
            IronSource.setLevelPlayInterstitialListener(this);
            IronSource.showInterstitial(sceneID);

            JSONObject thinkingData1 = new JSONObject();
            try {
                thinkingData1.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                thinkingData1.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.ironSourceUnitId);
                thinkingData1.put("s_ad_sceneid", sceneIDStr);
                thinkingData1.put("s_moudle_version", "7.3.0.8");
                thinkingData1.put("s_ad_plan", "s_ad_plan_ironsource");

                thinkingData1.put("s_ad_ready", "ready");
                thinkingData1.put("s_net_work", currentNetWork);
                // Time since the last load began. For example, a load started at 10,000 ms and a
                // show at 25,000 ms gives 15000.
                thinkingData1.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                thinkingData1.put("s_network_state", VSPUtils.getInstance().getNetworkType());
                GlDataManager.thinking.eventTracking("s_ad_show_action", thinkingData1);

                // These reports sit inside the try, so if an earlier put throws, they are skipped
                // with no trace.
                reportAdShowReady("ready");
                reportAdShowStart();
            } catch (JSONException e) {
            }
        } else {
            AptLog.i(TAG, "没有缓存");
            if (interstitialAdShowListener != null) {
                // intersAdInfo(null) fills in only the configured unit id, because no SDK ad info
                // exists here.
                interstitialAdShowListener.onInterstitialAdShowError(intersAdInfo(null), "interstitial ad not ready!");
            }
            JSONObject thinkingData = new JSONObject();
            try {
                thinkingData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                thinkingData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.ironSourceUnitId);
                thinkingData.put("s_moudle_version", "7.3.0.8");
                thinkingData.put("s_ad_sceneid", sceneID);
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                thinkingData.put("s_network_state", VSPUtils.getInstance().getNetworkType());
                // While a load is running, the loading time counts from the current load's start.
                // Otherwise it counts from the last load's start, and s_ad_msg carries the last
                // failure text, which is empty if that load succeeded.
                if (isLoading) {
                    thinkingData.put("s_ad_ready", "loading");
                    thinkingData.put("s_ad_loadingtime", System.currentTimeMillis() - loadingTime);
                } else {
                    thinkingData.put("s_ad_ready", "default");
                    // s_ad_default appears only from the fourth such call on. The first three
                    // calls give counts 1, 2 and 3, and are left out.
                    ++defaultTimes;
                    if (defaultTimes > 3) {
                        thinkingData.put("s_ad_default", defaultTimes);
                    }
                    thinkingData.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                    thinkingData.put("s_ad_msg", loadFailMsg);
                }
                thinkingData.put("s_ad_plan", "s_ad_plan_ironsource");

                thinkingData.put("s_net_work", currentNetWork);
                GlDataManager.thinking.eventTracking("s_ad_show_action", thinkingData);

                // "load_default" is not "ready", so reportAdShowReady records HS_AD_IS_READY as 0.
                reportAdShowReady("load_default");
                reportAdShowStart();
            } catch (JSONException e) {
            }
        }
    }


    /**
     * Ends the load in progress. It clears the flag and the last error, sends the ad details to
     * the load listener and the init listener, then logs success to both trackers.
     */
    @Override
    public void onAdReady(AdInfo adInfo) {
        AptLog.d(TAG, "clear_load onAdLoaded: interstitialAd" + adInfo.toString());
        isLoading = false;
        loadFailMsg = "";
        // Builds the config from the SDK's ad info, which also updates currentNetWork for later
        // show reports.
        WAdConfig wAdConfig = intersAdInfo(adInfo);
        if (mInterstitialAdLoadListener != null) {
            mInterstitialAdLoadListener.onInterstitialLoadSuccess(wAdConfig);
        }

        if (mInitStatusListener != null) {
            AptLog.i("回调初始化load成功");
            mInitStatusListener.adReadyNotify(wAdConfig);
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("s_moudle_version", "7.3.0.8");
            jsonObj.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObj.put(PeDataSDKEvent.S_AD_Key_AdSource, wAdConfig.networkName);
            jsonObj.put(PeDataSDKEvent.S_AD_Key_AdUnit, wAdConfig.adUnitId);
            jsonObj.put("s_ad_plan", "s_ad_plan_ironsource");
            GlDataManager.thinking.eventTracking("s_ad_load_success", jsonObj);
            // Must run before loadingTime is reset, since it works out the load time from that
            // field. Load started at 1,000 ms and ready at 1,800 ms gives 800.
            reportAdLoadEndSuccess(adInfo);
            loadingTime = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the load in progress with an error. The unit id comes from the stored config, so this
     * needs a prior load call.
     */
    @Override
    public void onAdLoadFailed(IronSourceError ironSourceError) {
        isLoading = false;
        AptLog.i(TAG, "--------onAdLoadFailed");
        if (mInterstitialAdLoadListener != null) {
            mInterstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.ironSourceUnitId, ironSourceError.getErrorMessage());
        }
        JSONObject users = new JSONObject();
        try {
            users.put("s_ad_load_fail_num_test", 1);
            users.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.ironSourceUnitId);
            // The message is kept so a later show with no ad ready can report why the last load
            // failed.
            loadFailMsg = ironSourceError.getErrorMessage();
            loadfail(users, loadFailMsg);
            // Reset after loadfail, whose HSData report needs the start time to work out the
            // duration.
            loadingTime = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the SDK for another ad without setting isLoading, the timestamps or the listener. Its
     * result still goes to the listener registered last.
     */
    public void reloadInterstitialAd() {
        AptLog.d(TAG, "当前ironSource 插屏重试广告位：");
        IronSource.loadInterstitial();
    }


    /**
     * Logs the open event with the SDK's network and unit, plus the scene stored by the last show
     * call. It does not notify the caller's listener.
     */
    @Override
    public void onAdOpened(AdInfo adInfo) {
        AptLog.i(TAG,"onAdOpened========"+adInfo);
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put("s_moudle_version", "7.3.0.8");
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.getAdNetwork());
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.getAdUnit());
            thinkingData.put("s_ad_plan", "s_ad_plan_ironsource");
            thinkingData.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_open", thinkingData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the shown ad's details to the show listener and logs s_ad_show_success tagged with
     * the current scene.
     */
    @Override
    public void onAdShowSucceeded(AdInfo adInfo) {
        AptLog.i(TAG, "--------onAdShowSucceeded");
        WAdConfig wAdConfig = intersAdInfo(adInfo);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdShowSuccess(wAdConfig);
        }
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put("s_moudle_version", "7.3.0.8");
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.getAdNetwork());
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.getAdUnit());
            thinkingData.put("s_ad_plan", "s_ad_plan_ironsource");
            thinkingData.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_success", thinkingData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the show listener the ad closed, then sends the show-end report, which uses
     * showingTime from the last show start.
     */
    @Override
    public void onAdClosed(AdInfo adInfo) {
        WAdConfig wAdConfig = intersAdInfo(adInfo);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClosed(wAdConfig);
        }
        reportAdShowEnd();
    }

    /**
     * Notifies the show listener and logs the click to both trackers. The HSData report takes
     * network and unit from adInfo, but the placement from the stored config.
     */
    @Override
    public void onAdClicked(AdInfo adInfo) {
        WAdConfig wAdConfig = intersAdInfo(adInfo);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClicked(wAdConfig);
        }
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put("s_moudle_version", "7.3.0.8");
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.getAdNetwork());
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.getAdUnit());
            thinkingData.put("s_ad_plan", "s_ad_plan_ironsource");
            thinkingData.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_click", thinkingData);
            reportAdClick(adInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the SDK's error message to the show listener and logs it as s_ad_msg. A put failure
     * here is dropped without a log.
     */
    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        WAdConfig wAdConfig = intersAdInfo(adInfo);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdShowError(wAdConfig, ironSourceError.getErrorMessage());
        }
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put("s_moudle_version", "7.3.0.8");
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.getAdNetwork());
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.getAdUnit());
            thinkingData.put("s_ad_msg", ironSourceError.getErrorMessage());
            thinkingData.put("s_ad_plan", "s_ad_plan_ironsource");
            thinkingData.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", thinkingData);
        } catch (JSONException e) {
        }
    }


    /**
     * Logs the request event, then the HSData load start. reportAdLoadStart is inside the try, so
     * if a put throws, it is skipped.
     */
    public void requestActionTrack() {
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put("s_moudle_version", "7.3.0.8");
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put("s_ad_plan", "s_ad_plan_ironsource");
            GlDataManager.thinking.eventTracking("s_ad_request_test", thinkingData);
            reportAdLoadStart();
        } catch (JSONException e) {
        }
    }

    /**
     * Turns SDK ad info into a WAdConfig marked as interstitial. With null input, only the unit id
     * from the stored config is filled in, which needs mAdConfig to be set.
     */
    public WAdConfig intersAdInfo(AdInfo adInfo) {
        WAdConfig wAdConfig = new WAdConfig();
        wAdConfig.adType = WAdConfig.AdType.interstitialAd;
        if (adInfo != null) {
            wAdConfig.adUnitId = adInfo.getAdUnit();
            wAdConfig.networkName = adInfo.getAdNetwork();
            // A side effect: each conversion with real ad info replaces the network name that show
            // reports use.
            currentNetWork = adInfo.getAdNetwork();
            wAdConfig.networkPlacement = adInfo.getInstanceName();
            // Revenue is copied only when its string form is not "-1"; otherwise adRevenue keeps
            // the WAdConfig default.
            if (!String.valueOf(adInfo.getRevenue()).equals("-1")) {
                wAdConfig.adRevenue = adInfo.getRevenue();
            }

        } else {
            wAdConfig.adUnitId = mAdConfig.interstitial.ironSourceUnitId;
        }
        return wAdConfig;
    }

    /**
     * Stores the time under key "dtime" in the private "decisiontime" preferences. Any exception,
     * including one from a null activity, is ignored and nothing is saved.
     */
    private void saveDecisiontime(long time) {
        try {
            SharedPreferences settings = mActivity.getSharedPreferences("decisiontime", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("dtime", time);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Reads "dtime" from the same preferences, returning 0 when it is absent or when reading
     * throws.
     */
    private long getDecisiontime() {
        try {
            SharedPreferences settings = mActivity.getSharedPreferences("decisiontime", Activity.MODE_PRIVATE);
            return settings.getLong("dtime", 0);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Adds the common module, type, message and plan fields to the given event, sends it as
     * s_ad_load_fail_test, then sends the HSData load-end failure report.
     */
    private void loadfail(JSONObject thinkingData, String errorMsg) {
        try {
            thinkingData.put("s_moudle_version", "7.3.0.8");
            thinkingData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put("s_ad_msg", errorMsg);
            thinkingData.put("s_ad_plan", "s_ad_plan_ironsource");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", thinkingData);
            reportAdLoadEndFail();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void destroy() {

    }

    /**
     * Public, but it reads mAdConfig, so calling it before load or show throws an exception that
     * is caught here and only printed. The scene id is whatever the last show set.
     */
    public void reportAdLoadStart() {
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put("s_moudle_version", "7.3.0.8");
            thinkingData.put("s_ad_plan", "s_ad_plan_ironsource");
            thinkingData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            thinkingData.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            thinkingData.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.ironSourceUnitId);
            thinkingData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, thinkingData);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Converts the ad info a second time for the report, which sets currentNetWork again. The load
     * status is 1 and the error code is 0 to mark success.
     */
    private void reportAdLoadEndSuccess(AdInfo adInfo) {
        WAdConfig wAdConfig = intersAdInfo(adInfo);
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 1);
            // Load time is now minus loadingTime, so it is only a duration while loadingTime still
            // holds the start of this load.
            thinkingData.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadingTime);
            thinkingData.put(PeDataSDKEvent.HS_AD_NETWORK, wAdConfig.networkName);
            thinkingData.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, wAdConfig.adCreateId);
            thinkingData.put(PeDataSDKEvent.HS_AD_UNIT_ID, wAdConfig.adUnitId);
            thinkingData.put(PeDataSDKEvent.HS_AD_PLACEMENT, wAdConfig.networkPlacement);
            thinkingData.put(PeDataSDKEvent.HS_AD_ERROR_CODE, 0);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, thinkingData);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Load status 0 marks failure. Network, response id and placement come from the stored config,
     * not from any SDK data.
     */
    private void reportAdLoadEndFail() {
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            // When no load is running, loadingTime is 0, and this value is the raw current time
            // rather than a duration.
            thinkingData.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadingTime);
            thinkingData.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            thinkingData.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, mAdConfig.adCreateId);
            thinkingData.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.ironSourceUnitId);
            thinkingData.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, thinkingData);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only the exact string "ready" counts as ready (1); any other label, such as "load_default",
     * is sent as 0.
     */
    private void reportAdShowReady(String is_ready) {
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            thinkingData.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            thinkingData.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.ironSourceUnitId);
            thinkingData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            // The debug log below calls isReady() again, so at that moment it shows the SDK's
            // state, not the label passed in.
            thinkingData.put(PeDataSDKEvent.HS_AD_IS_READY, ("ready".equals(is_ready)) ? 1 : 0);
            AptLog.d("clear3 iron source inter isReady== is_ready===" + is_ready +" isReady()==="+isReady());
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, thinkingData);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Records the show start time before building the event, so the close report can measure from
     * it even if a put here fails.
     */
    private void reportAdShowStart() {
        showingTime = System.currentTimeMillis();
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            thinkingData.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            thinkingData.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.ironSourceUnitId);
            thinkingData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, thinkingData);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sends the end type as "close" with the time on screen. A show started at 5,000 ms and closed
     * at 20,000 ms gives 15000. showingTime is reset only after the event is sent.
     */
    private void reportAdShowEnd() {
        JSONObject thinkingData = new JSONObject();
        try {
            // If no show start was recorded, showingTime is 0 and this is the raw current time.
            thinkingData.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showingTime);
            thinkingData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            thinkingData.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            thinkingData.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.interstitial.ironSourceUnitId);
            thinkingData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            thinkingData.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, thinkingData);
            showingTime = 0;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Mixes sources: network and unit come from the click's ad info, while placement comes from
     * the stored config.
     */
    private void reportAdClick(AdInfo adInfo) {
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put(PeDataSDKEvent.HS_AD_NETWORK, adInfo.getAdNetwork());
            thinkingData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            thinkingData.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            thinkingData.put(PeDataSDKEvent.HS_AD_UNIT_ID, adInfo.getAdUnit());
            thinkingData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, thinkingData);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The instance is created once, when getInstance first touches this holder class, since a
     * class is initialized only once.
     */
    private static class SingletonHolder {
        private static IronSourceInterstitialAdManager instance = new IronSourceInterstitialAdManager();
    }
}
