/*
 * Drives IronSource rewarded video through the manual-load LevelPlay listener and turns each step
 * into analytics events. load() starts an SDK load unless an ad is already available or a load is
 * in flight. showWithSceneID() plays the ad or reports why it could not. The SDK then calls the
 * overridden callbacks on this singleton. These forward to whichever load, show and init listeners
 * the latest load() or showWithSceneID() call stored, and send events through
 * GlDataManager.thinking and GlDataManager.HSData. The callbacks share the mutable fields
 * isLoading, isRewarded, the timestamps, sceneIDStr and currentNetWork, and the report helpers
 * dereference mAdConfig, so one of the two entry calls must run before any SDK callback arrives.
 */
package com.zaldetec.juggle.ad.ironsource.type.reward;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.reward.EpiRewardAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.reward.SteRewardAdShowListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceRewardAdManager implements LevelPlayRewardedVideoManualListener {
    private static final String TAG = IronSourceRewardAdManager.class.getSimpleName();

    /**
     * Config from the latest load() or showWithSceneID() call. The report helpers and the
     * null-AdInfo branch of rewardAdInfo read it, so it is null until one of those entry points
     * has run.
     */
    private WAdConfig mAdConfig;

    /**
     * Overwritten on every load() and showWithSceneID(). It is the activity whose
     * SharedPreferences saveDecisiontime and getDecisiontime use.
     */
    public Activity mActivity = null;

    /**
     * Each of these three listeners is replaced by each entry call, so SDK callbacks are delivered
     * only to the listeners of the most recent load or show request.
     */
    private EpiRewardAdLoadListener mRewardAdLoadListener;
    private StrAdInitStatusListener mInitStatusListener;
    private SteRewardAdShowListener mRewardAdShowListener;


    private IronSourceRewardAdManager() {
    }

    /**
     * Holder idiom: the JVM initializes SingletonHolder once, on the first getInstance() call, so
     * every caller shares the same instance and its state.
     */
    private static class SingletonHolder {
        private static IronSourceRewardAdManager instance = new IronSourceRewardAdManager();
    }

    public static IronSourceRewardAdManager getInstance() {
        return IronSourceRewardAdManager.SingletonHolder.instance;
    }

    /**
     * True from the moment load() issues an SDK request until onAdReady or onAdLoadFailed clears
     * it; while true, further load() calls are rejected.
     */
    Boolean isLoading = false;

    /**
     * Set by onAdRewarded during a show, handed to onRewardAdClosed, then reset there so one
     * show's reward does not leak into the next.
     */
    private Boolean isRewarded = false;
    /**
     * Start of the in-flight load. It is zeroed after the load-end report so that report can
     * measure elapsed time first.
     */
    long loadingTime = 0;
    /**
     * Start of the latest load, never zeroed. Show events report now minus this, e.g. a load at
     * 1000 ms and a show at 4500 ms give s_ad_loadingtime 3500.
     */
    long lastLoadTime = 0;
    /**
     * Set by reportAdShowStart and read and zeroed by reportAdShowEnd to measure how long the ad
     * was on screen.
     */
    long showingTime = 0;
    /**
     * Last SDK load error, cleared on success. It is attached to the show event only when a show
     * finds no ad and no load running.
     */
    String loadFailMsg = "";
    /**
     * Placement passed to the latest showWithSceneID(). Load, click, reward and show reports tag
     * events with it, so it holds "unknow" until the first show.
     */
    public String sceneIDStr = "unknow";

    public void load(Activity activity, WAdConfig adConfig, EpiRewardAdLoadListener listener, StrAdInitStatusListener initStatusListener) {
        mAdConfig = adConfig;
        mActivity = activity;

        mRewardAdLoadListener = listener;
        mInitStatusListener = initStatusListener;

        // An ad that is already available is reported as loaded straight away and no new SDK
        // request is made.
        if (isReady()) {
            AptLog.i(TAG, "jsdk=20011 max reward ad is ready, not to reload");
            if (listener != null) {
                listener.onRewardLoadSuccess(adConfig);
            }
            JSONObject map = new JSONObject();
            try {
                map.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.ironSourceUnitId);
            }catch (JSONException e){
                e.printStackTrace();
            }
            loadfail(map, "jsdk=20011 max reward ad is ready, not to reload");
            return;
        }

        // Guards against overlapping requests: the caller gets a load failure and the in-flight
        // load continues untouched.
        if (isLoading) {
            AptLog.i(TAG, "jsdk=20031 max reward ad is loading, this call to load is invalid");
            if (listener != null) {
                listener.onRewardLoadFile(adConfig.reward.ironSourceUnitId, "jsdk=20031 max reward ad is loading, this call to load is invalid");
            }
            JSONObject map = new JSONObject();
            try {
                map.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.ironSourceUnitId);
            }catch (JSONException e){
                e.printStackTrace();
            }
            loadfail(map, "jsdk=20031 max reward ad is loading, this call to load is invalid");
            return;
        }

        AptLog.i(TAG, "ironsource reward 开始请求......");

        // Mark loading before the SDK call so a re-entrant load() triggered by any listener is
        // rejected.
        isLoading = true;

        // Both clocks start together. loadingTime is later zeroed while lastLoadTime keeps the
        // value for show-time reporting.
        loadingTime = System.currentTimeMillis();
        lastLoadTime = System.currentTimeMillis();

        rRequestActionTrack();

        // Re-registering this instance before each SDK load ensures the ready or failed callbacks
        // reach this manager.
        IronSource.setLevelPlayRewardedVideoManualListener(this);
        IronSource.loadRewardedVideo();
    }

    /**
     * Stores the scene and listeners, then either asks the SDK to show the ad under placementId
     * or, when none is available, fails the show listener immediately. Both paths send
     * s_ad_show_action plus the HS show-ready and show-start reports, distinguished by s_ad_ready.
     */
    public void showWithSceneID(String placementId, Activity activity, WAdConfig adConfig, SteRewardAdShowListener listener, StrAdInitStatusListener initStatusListener) {
        mAdConfig = adConfig;
        mActivity = activity;

        mRewardAdShowListener = listener;
        mInitStatusListener = initStatusListener;
        sceneIDStr = placementId;
        if (isReady()) {
            IronSource.setLevelPlayRewardedVideoManualListener(this);
            // The event map below is built after the show request. Its network value is
            // currentNetWork, which is the network of the last AdInfo seen, not necessarily the ad
            // now shown.
            IronSource.showRewardedVideo(placementId);
            JSONObject map = new JSONObject();
            try {
                map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                map.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.ironSourceUnitId);
                map.put("s_moudle_version", "7.3.0.8");
                map.put("s_ad_ready", "ready");
                map.put("s_ad_plan", "s_ad_plan_ironsource");
                map.put("s_ad_sceneid", sceneIDStr);
                map.put("s_net_work", currentNetWork);
                map.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                // Refreshes the cached network type from the activity before reading it back, so
                // each event carries the current connection state.
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
                map.put("s_network_state", VSPUtils.getInstance().getNetworkType());
                GlDataManager.thinking.eventTracking("s_ad_show_action", map);
                //添加广告可用状态上报
                reportAdShowReady("ready");
                reportAdShowStart();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // From here the ad was not available: the listener is told synchronously and no load is
        // started.
        AptLog.i(TAG, "reward 没有缓存");
        if (listener != null) {
            listener.onRewardAdShowError(adConfig, "max reward ad not ready!");
        }

        JSONObject map = new JSONObject();
        try {
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.ironSourceUnitId);
            map.put("s_ad_sceneid", placementId);
            map.put("s_moudle_version", "7.3.0.8");
            VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(activity));
            map.put("s_network_state", VSPUtils.getInstance().getNetworkType());
            // "loading" means a request is pending, and its time is measured from loadingTime.
            // "default" means nothing is pending, so time since the last load and the last error
            // message are reported instead.
            if (isLoading) {
                map.put("s_ad_ready", "loading");
                map.put("s_ad_loadingtime", System.currentTimeMillis() - loadingTime);
            } else {
                map.put("s_ad_ready", "default");
                // Counts shows that found no ad and no load. The count is only added to the event
                // once it passes 3, e.g. the fourth such show sends s_ad_default 4.
                defaultTimes++;
                if (defaultTimes > 3) {
                    map.put("s_ad_default", defaultTimes);
                }
                map.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                map.put("s_ad_msg", loadFailMsg);
            }
            map.put("s_ad_plan", "s_ad_plan_ironsource");
            map.put("s_net_work", currentNetWork);
            map.put("s_network_state", VSPUtils.getInstance().getNetworkType());
            GlDataManager.thinking.eventTracking("s_ad_show_action", map);
            //添加广告可用状态上报
            reportAdShowReady("load_default");
            // reportAdShowStart runs even on this failure path, so showingTime is set although no
            // ad opens and no close will end it.
            reportAdShowStart();
        } catch (JSONException e) {

        }
    }

    /**
     * Cumulative for the life of the singleton, and no shown code resets it.
     */
    int defaultTimes = 0;

    /**
     * Ad network name from the latest AdInfo passed through rewardAdInfo. It stays empty until the
     * first SDK callback with ad info.
     */
    String currentNetWork = "";


    /**
     * Asks the SDK directly rather than tracking readiness locally, so availability changes made
     * by the SDK are always reflected.
     */
    public Boolean isReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * SDK load-success callback. It clears the loading flag and error, builds a WAdConfig from the
     * delivered AdInfo, and notifies the load listener and the init listener.
     */
    @Override
    public void onAdReady(AdInfo adInfo) {
        AptLog.d(TAG, "clear_load onAdLoaded: reward" + adInfo.toString());
        AptLog.i(TAG, "--------onAdAvailable");

        isLoading = false;
        loadFailMsg = "";
        WAdConfig wAdConfig = rewardAdInfo(adInfo);
        if (mRewardAdLoadListener != null) {
            mRewardAdLoadListener.onRewardLoadSuccess(wAdConfig);
        }
        if (mInitStatusListener != null) {
            mInitStatusListener.adReadyNotify(wAdConfig);
        }
        JSONObject map = new JSONObject();
        try {
            map.put("s_moudle_version", "7.3.0.8");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.getAdNetwork());
            map.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.getAdUnit());
            map.put("s_ad_plan", "s_ad_plan_ironsource");
            GlDataManager.thinking.eventTracking("s_ad_load_success", map);
            // Must run before loadingTime is zeroed on the next line, because the load-end report
            // computes its duration from loadingTime.
            reportAdLoadEndSuccess(adInfo);
            loadingTime = 0;
        } catch (JSONException e) {

        }
    }

    /**
     * SDK load-failure callback. It records the error text for later show reports and sends the
     * failure events before resetting loadingTime.
     */
    @Override
    public void onAdLoadFailed(IronSourceError ironSourceError) {
        isLoading = false;
        AptLog.i(TAG, "--------onAdUnavailable");
        JSONObject map = new JSONObject();
        try {
            // mAdConfig is expected to be set by the load() that started this request.
            map.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.ironSourceUnitId);
            map.put("s_ad_load_fail_num_test", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadFailMsg = ironSourceError.getErrorMessage();
        // Called before loadingTime is zeroed so reportAdLoadEndFail inside it can still measure
        // the load duration.
        loadfail(map, loadFailMsg);
        loadingTime = 0;
        if (mRewardAdLoadListener != null) {
            // The listener receives the fixed text "onAdUnavailable" rather than the SDK error
            // message stored just above.
            mRewardAdLoadListener.onRewardLoadFile(mAdConfig.reward.ironSourceUnitId,
                    "onAdUnavailable");
        }
    }

    /**
     * Issues a raw SDK load without touching isLoading, the timestamps or listener registration,
     * so its callbacks use whatever listeners and timings the previous load() left.
     */
    public void reloadRewardAd() {
        AptLog.d(TAG, "当前ironSource激励重试广告位：");
        IronSource.loadRewardedVideo();
    }

    /**
     * Fires during a show when the user earns the reward. It only records the flag and an
     * analytics event; the show listener learns of the reward at close.
     */
    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        AptLog.i(TAG, "onAdRewarded========" + adInfo);
        isRewarded = true;

        JSONObject map = new JSONObject();
        try {
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put("s_moudle_version", "7.3.0.8");
            map.put("s_ad_rewarded", isRewarded);
            map.put("s_ad_plan", "s_ad_plan_ironsource");
            map.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_rewarded", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad became visible: the show listener gets onRewardAdShowSuccess with ad details, and the
     * show-success event is tagged with the current scene.
     */
    @Override
    public void onAdOpened(AdInfo adInfo) {
        if (mRewardAdShowListener != null) {
            WAdConfig wAdConfig = rewardAdInfo(adInfo);
            mRewardAdShowListener.onRewardAdShowSuccess(wAdConfig);
        }
        JSONObject map = new JSONObject();
        try {
            map.put("s_moudle_version", "7.3.0.8");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.getAdNetwork());
            map.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.getAdUnit());
            map.put("s_ad_plan", "s_ad_plan_ironsource");
            map.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_success", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the reward flag collected during this show to the listener, then clears it and sends
     * the HS show-end report with the on-screen duration.
     */
    @Override
    public void onAdClosed(AdInfo adInfo) {
        AptLog.d("mRewardAdShowListener--------reward" + mRewardAdShowListener);
        AptLog.d("is--------reward--onAdClosed");
        WAdConfig wAdConfig = rewardAdInfo(adInfo);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClosed(wAdConfig, isRewarded);
        }
        isRewarded = false;
        reportAdShowEnd();
    }

    /**
     * Forwards the click to the show listener and sends both the thinking click event and the HS
     * click report.
     */
    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        if (mRewardAdShowListener != null) {
            WAdConfig wAdConfig = rewardAdInfo(adInfo);
            mRewardAdShowListener.onRewardAdClicked(wAdConfig);
        }
        JSONObject map = new JSONObject();
        try {
            map.put("s_moudle_version", "7.3.0.8");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.getAdNetwork());
            map.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.getAdUnit());
            map.put("s_ad_plan", "s_ad_plan_ironsource");
            map.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_click", map);
            reportAdClick(adInfo);
        } catch (JSONException e) {

        }

    }

    /**
     * SDK show failure. The show listener gets the SDK error text, and the same message goes into
     * the s_ad_show_fail event.
     */
    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        if (mRewardAdShowListener != null) {
            WAdConfig wAdConfig = rewardAdInfo(adInfo);
            mRewardAdShowListener.onRewardAdShowError(wAdConfig, ironSourceError.getErrorMessage());
        }
        JSONObject map = new JSONObject();
        try {
            map.put("s_moudle_version", "7.3.0.8");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put(PeDataSDKEvent.S_AD_Key_AdSource, adInfo.getAdNetwork());
            map.put(PeDataSDKEvent.S_AD_Key_AdUnit, adInfo.getAdUnit());
            map.put("s_ad_plan", "s_ad_plan_ironsource");
            map.put("s_ad_msg", ironSourceError.getErrorMessage());
            map.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts SDK ad info into a WAdConfig for listeners. As a side effect it updates
     * currentNetWork, which later show reports use as the network name.
     */
    public WAdConfig rewardAdInfo(AdInfo maxAd) {
        WAdConfig wAdConfig = new WAdConfig();
        wAdConfig.adType = WAdConfig.AdType.rewardAd;
        if (maxAd != null) {
            wAdConfig.adUnitId = maxAd.getAdUnit();
            wAdConfig.networkName = maxAd.getAdNetwork();
            currentNetWork = maxAd.getAdNetwork();

            wAdConfig.networkPlacement = maxAd.getInstanceName();
            // Revenue is copied only when its string form differs from "-1". Otherwise adRevenue
            // keeps the default of a fresh WAdConfig.
            if (!String.valueOf(maxAd.getRevenue()).equals("-1")) {
                wAdConfig.adRevenue = maxAd.getRevenue();
            }
        } else {
            // Without ad info only the configured unit id is filled in. This needs mAdConfig to be
            // set, or it throws NullPointerException.
            wAdConfig.adUnitId = mAdConfig.reward.ironSourceUnitId;
        }

        return wAdConfig;
    }

    public void destroy() {

    }

    /**
     * 请求广告
     */
    public void rRequestActionTrack() {
        // Sends the request event and then the HS load-start report. load() calls it after setting
        // loadingTime, so later durations are measured from that point.
        JSONObject map = new JSONObject();
        try {
            map.put("s_moudle_version", "7.3.0.8");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put("s_ad_plan", "s_ad_plan_ironsource");
            GlDataManager.thinking.eventTracking("s_ad_request_test", map);
            reportAdLoadStart();
        } catch (JSONException e) {
        }
    }

    /**
     * 持久化存储 dRewardtime
     */
    private void saveDecisiontime(long time) {
        // Writes the value under key dRewardtime in the private "decisiontime" preferences. If
        // mActivity is null, the resulting NullPointerException is swallowed by the empty catch
        // and nothing is saved.
        Activity activity = mActivity;
        try {
            SharedPreferences sp;

            sp = activity.getSharedPreferences("decisiontime", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("dRewardtime", time);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 读取持久化存储的 dRewardtime
     */
    private long getDecisiontime() {
        // Returns 0 when nothing was saved, and also when mActivity is null, because the exception
        // is caught and the default stays.
        long ratio = 0;
        Activity activity = mActivity;
        try {
            SharedPreferences sp;
            sp = activity.getSharedPreferences("decisiontime", Context.MODE_PRIVATE);
            ratio = sp.getLong("dRewardtime", 0);
        } catch (Exception e) {
        }
        return ratio;
    }

    /**
     * 广告加载失败上报
     */

    private void loadfail(JSONObject map, String message) {
        // Adds the common failure fields to the caller's map, which already carries the ad unit,
        // sends it, and then sends the HS load-end failure report.
        try {
            map.put("s_moudle_version", "7.3.0.8");
            map.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            map.put("s_ad_msg", message);
            map.put("s_ad_plan", "s_ad_plan_ironsource");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", map);
            //添加广告加载失败上报
            reportAdLoadEndFail();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes network and placement from the caller-supplied config, not from SDK ad info, because
     * no ad has been delivered yet at load start.
     */
    public void reportAdLoadStart() {
        JSONObject params = new JSONObject();
        try {
            params.put("s_moudle_version", "7.3.0.8");
            params.put("s_ad_plan", "s_ad_plan_ironsource");
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.reward.ironSourceUnitId);
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdLoadEndSuccess(AdInfo adInfo) {
        // Uses rewardAdInfo, so this also refreshes currentNetWork, and the reported network, unit
        // and placement come from the loaded ad.
        WAdConfig wAdConfig = rewardAdInfo(adInfo);
        JSONObject params = new JSONObject();
        try {
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            params.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 1);
            // Elapsed time since load() set loadingTime. This depends on onAdReady calling this
            // report before it zeroes that field.
            params.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadingTime);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, wAdConfig.networkName);
            params.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, wAdConfig.adCreateId);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, wAdConfig.adUnitId);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, wAdConfig.networkPlacement);
            params.put(PeDataSDKEvent.HS_AD_ERROR_CODE, 0);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure counterpart of reportAdLoadEndSuccess, with status 0. With no ad info available, its
     * identifying fields come from mAdConfig.
     */
    private void reportAdLoadEndFail() {
        JSONObject params = new JSONObject();
        try {
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            params.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            params.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadingTime);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            params.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, mAdConfig.adCreateId);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.reward.ironSourceUnitId);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact string "ready" maps to 1. Any other value, such as the "load_default" used
     * when no ad is available, maps to 0.
     */
    private void reportAdShowReady(String is_ready) {
        JSONObject params = new JSONObject();
        try {
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.reward.ironSourceUnitId);
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            params.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(is_ready) ? 1 : 0);
            // Logs the passed flag next to a fresh SDK availability check, which can differ
            // because the show request was already sent in the ready path.
            AptLog.d("clear3 iron source reward isReady== is_ready===" + is_ready + " isReady()===" + isReady());
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdShowStart() {
        // Stamped before building the event so reportAdShowEnd can compute on-screen time at
        // close.
        showingTime = System.currentTimeMillis();
        JSONObject params = new JSONObject();
        try {
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, currentNetWork);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.reward.ironSourceUnitId);
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdShowEnd() {
        JSONObject params = new JSONObject();
        try {
            // On-screen time measured from the stamp set in reportAdShowStart. For example, a
            // start at 10000 ms and a close at 40000 ms give 30000.
            params.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showingTime);
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, mAdConfig.networkName);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, mAdConfig.reward.ironSourceUnitId);
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            params.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, params);
            // Zeroed only after the event is sent, so the next show starts with a fresh stamp from
            // reportAdShowStart.
            showingTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network and unit come from the clicked ad's info, while placement still comes from
     * mAdConfig.
     */
    private void reportAdClick(AdInfo adInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put(PeDataSDKEvent.HS_AD_NETWORK, adInfo.getAdNetwork());
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, mAdConfig.networkPlacement);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, adInfo.getAdUnit());
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
