/*
 * Keeps one rewarded ad for the whole process, loads it through the Google Mobile Ads RewardedAd
 * API and shows it on demand, while reporting each step to several tracking channels. Callers call
 * load to start a request; its asynchronous callbacks set the cached ad and the ready flag, then
 * fan out to the load listener and the init-status listener. showWithSceneID shows the cached ad
 * only when isReady() holds. The full-screen callbacks then drive the click, display, close and
 * failure handlers. The paid-event hook reports revenue, including a pooled total that is flushed
 * once it reaches 0.01. State such as the loading flag, timestamps, scene id and last network name
 * lives in fields on the singleton and is shared by every call.
 */
package com.zaldetec.juggle.ad.admob.type.reward;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zaldetec.juggle.ad.admob.stats.AdmobStatsHelper;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.reward.EpiRewardAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.reward.SteRewardAdShowListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding one rewarded ad slot, so only one load can be in flight and only one ad can be
 * cached at a time across the app.
 */
public class AdmobRewardAdManager {



    private static final String TAG = AdmobRewardAdManager.class.getSimpleName();



    /**
     * The loaded ad. It is set on load success and cleared on load failure, on dismiss, on show
     * failure or by destroy. trasfromAdInfo reads it to fill network and response details, so it
     * must still be set when the close and failure handlers run.
     */
    private RewardedAd mRewardedAd;
    /**
     * Last config passed to load or showWithSceneID. Reload, fallback unit ids and the HS reports
     * read it, so it must be set before any of those run.
     */
    private WAdConfig mAdConfig;
    private EpiRewardAdLoadListener mRewardAdLoadListener;
    private SteRewardAdShowListener mRewardAdShowListener;
    private StrAdInitStatusListener mInitStatusListener;
    /**
     * Set when the user earns the reward during a show. It is handed to onRewardAdClosed and reset
     * afterwards, so each show starts from false.
     */
    private Boolean isRewarded = false;
    /**
     * Raw ready flag. Callers should use isReady(), which also requires a cached ad, because
     * destroy and the dismiss path clear the ad without touching this flag.
     */
    private Boolean isReady = false;
    /**
     * Activity from the latest load or show call. It is reused by reloadRewardAd, by the
     * preference helpers and for network-type lookups.
     */
    public Activity mActivity = null;
    /**
     * Guards against overlapping requests. It is set when a request starts and cleared by both the
     * success and the failure handler.
     */
    Boolean isLoading = false;
    /**
     * Start time of the request in flight, in milliseconds. It is reset to 0 once the load ends,
     * so a zero value means no request is timed.
     */
    long loadingTime = 0;
    /**
     * Start time of the latest request. Unlike loadingTime it is kept after the load ends, so show
     * events can report how long ago the ad was requested.
     */
    long lastLoadTime = 0;
    /**
     * Set when a show starts and reset to 0 when the ad closes or fails to show. The show-end
     * report uses it to compute how long the ad was on screen.
     */
    long showingTime = 0;
    /**
     * Message of the last load error. Show attempts that find no ad report it, and a successful
     * load clears it.
     */
    String loadFailMsg = "";
    /**
     * Scene id of the latest show call. It stays "unknow" until the first show, and load-start
     * reports also carry whatever value is current.
     */
    public String sceneIDStr = "unknow";
    /**
     * Counts show attempts that found neither a cached ad nor a load in progress. It is only ever
     * incremented.
     */
    int defaultTimes = 0;

    /**
     * Network name of the loaded ad. It is updated as a side effect of trasfromAdInfo whenever an
     * ad is cached, and it tags the show-ready and show-start reports.
     */
    String currentNetWork = "";




    /**
     * Holder-class idiom: the JVM creates the instance the first time getInstance touches this
     * class, and class initialization makes that creation thread-safe without explicit locking.
     */
    private static class SingletonHolder {
        private static AdmobRewardAdManager instance = new AdmobRewardAdManager();
    }
    private AdmobRewardAdManager() {
    }
    public static AdmobRewardAdManager getInstance() {
        return AdmobRewardAdManager.SingletonHolder.instance;
    }






    /**
     * Reward ad load.
     *
     * @param mActivity              the activity
     * @param adConfig               the ad config
     * @param rewardAdLoadListener   the reward ad load listener
     * @param adInitStatusListener   the ad init status listener
     */
    public void load(Activity mActivity, WAdConfig adConfig, EpiRewardAdLoadListener rewardAdLoadListener, StrAdInitStatusListener adInitStatusListener) {


        // Every field below is overwritten on each call. A later call with other listeners
        // replaces the earlier ones, even for a request still in flight.
        mAdConfig = adConfig;
        // This sets the ad type on the caller's own config object, not on a copy.
        mAdConfig.adType = WAdConfig.AdType.rewardAd;
        this.mActivity = mActivity;
        mRewardAdLoadListener = rewardAdLoadListener;
        mInitStatusListener = adInitStatusListener;
        // With an ad already cached, no new request is made. The listener is told of success
        // immediately, and the call is still logged to the load-fail tracking event with the
        // "ready" reason. loadingTime is 0 here after the earlier success, so that report carries
        // a load time of 0.
        if (isReady()) {
            AptLog.i(TAG, "jsdk=20011 admob reward ad is ready, not to reload");
            if (rewardAdLoadListener != null) {
                rewardAdLoadListener.onRewardLoadSuccess(adConfig);
            }
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.admobUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(jsonObject1,"jsdk=20011 admob reward ad is ready, not to reload");
            return;
        }
        // A second call during a request is rejected through onRewardLoadFile instead of queued.
        // The fail report here still sees the running request's loadingTime, so its load time is
        // the elapsed time of that request.
        if (isLoading) {
            AptLog.i(TAG, "jsdk=20031 admob reward ad is loading, this call to load is invalid");
            if (rewardAdLoadListener != null) {
                rewardAdLoadListener.onRewardLoadFile(adConfig.reward.admobUnitId, "jsdk=20031 admob reward ad is loading, this call to load is invalid");
            }
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.admobUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadfail(jsonObject1,"jsdk=20031 admob reward ad is loading, this call to load is invalid");
            return;
        }
        AptLog.i(TAG,"admob reward 开始请求......");

        AdRequest adRequest = new AdRequest.Builder().build();
        // State changes before the request is issued: the ad is marked not ready and loading, and
        // both timestamps get the same start time.
        this.isReady = false;
        this.isLoading = true;
        this.loadingTime = System.currentTimeMillis();
        lastLoadTime = loadingTime;

        //统计请求
        AdmobStatsHelper.statsWaterfallRequest(mAdConfig);

        // RewardedAd.load returns at once and delivers its result later through one of the two
        // callbacks below, so the request-tracking call after it runs before either outcome is
        // known.
        RewardedAd.load(mActivity, adConfig.reward.admobUnitId, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        AptLog.d(TAG, "clear_load onAdLoaded: reward"+rewardedAd.toString());
                        AptLog.d(TAG, "Reward adapter class name: " + rewardedAd.getResponseInfo().getMediationAdapterClassName());
                        mRewardedAd = rewardedAd;
                        isReady = true;
                        // The paid listener is attached to this ad instance, so revenue is only
                        // reported for ads that finished loading here.
                        mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                invokeAdRevenuePaid(adValue);

                            }
                        });

                        invokeAdLoaded();


                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        // not-ready
                        mRewardedAd = null;
                        isReady = false;
                        invokeAdLoadFailed(loadAdError);
                        AdmobStatsHelper.statsWaterfallLoadFail(mAdConfig);



                    }


                });

        // Emits the request event and the HS load-start report; see rRequestActionTrack.
        rRequestActionTrack();
    }


    /**
     * Shows the cached ad for the given scene when isReady() holds. Otherwise it reports a show
     * error to the listener and logs whether the miss happened during a load or with nothing
     * loading. Both branches store the new config, listeners and scene id first, because the
     * report helpers read them from fields.
     */
    public void showWithSceneID(String sceneID,Activity mActivity, WAdConfig adConfig, SteRewardAdShowListener rewardAdShowListener, StrAdInitStatusListener adInitStatusListener) {
        mAdConfig = adConfig;
        mAdConfig.adType = WAdConfig.AdType.rewardAd;
        this.mActivity = mActivity;
        mRewardAdShowListener = rewardAdShowListener;
        mInitStatusListener = adInitStatusListener;
        sceneIDStr = sceneID;
        //统计try
        AdmobStatsHelper.statsMediationTryShow(mAdConfig, WAdConfig.AdType.rewardAd);
        // Both conditions are checked, which matches what isReady() already requires.
        if (mRewardedAd != null && isReady()) {


            // The full-screen callback must be attached before show is called, or the click,
            // impression, dismiss and failure events of this show would be missed.
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                    invokeAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The close handler runs before the reference is dropped, so trasfromAdInfo
                    // can still read the response info for the close report.
                    invokeAdClose();
                    mRewardedAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    // 展示失败
                    invokeAdDisplayFailed(adError);
                    mRewardedAd = null;
                    showingTime = 0;

                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    //统计 ad impression
                    AdmobStatsHelper.statsMediationShow(trasfromAdInfo());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Once the ad is on screen it is no longer treated as ready, even though the
                    // reference is kept until dismissal.
                    isReady = false;
                    invokeAdDisplayed();
                }
            });
            AdmobStatsHelper.statsMediationWillShow(mAdConfig,this.currentNetWork);
            // RewardedAd.show is posted to the UI thread. The reward listener sets isRewarded,
            // which invokeAdClose later passes to the show listener.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            isRewarded = true;
                            JSONObject jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                                jsonObject2.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.admobUnitId);
                                jsonObject2.put("s_moudle_version", "22.4.0.2");
                                jsonObject2.put("s_ad_rewarded", isRewarded);
                                jsonObject2.put("s_ad_sceneid", sceneIDStr);
                                jsonObject2.put("s_ad_plan", "s_ad_plan_admob");
                                GlDataManager.thinking.eventTracking("s_ad_rewarded", jsonObject2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });

            // Ready is cleared right after show is posted, so a second show call right away falls
            // into the not-ready branch instead of showing the same ad again.
            isReady = false;
            JSONObject jsonObject3 = new JSONObject();
            try {
                jsonObject3.put(PeDataSDKEvent.S_AD_Key_AdType,PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                jsonObject3.put(PeDataSDKEvent.S_AD_Key_AdUnit,adConfig.reward.admobUnitId);
                jsonObject3.put("s_moudle_version","22.4.0.2");
                jsonObject3.put("s_ad_ready","ready");
                jsonObject3.put("s_ad_sceneid",sceneIDStr);
                jsonObject3.put("s_ad_plan","s_ad_plan_admob");
                jsonObject3.put("s_net_work" ,currentNetWork);
                // Elapsed time since the latest request. For example, a request at t=1000 ms and a
                // show at t=6000 ms report 5000.
                jsonObject3.put("s_ad_loadingtime",System.currentTimeMillis() - lastLoadTime);
                // The current network type is stored first and then read back from the same
                // preference helper into the event.
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(mActivity));
                jsonObject3.put("s_network_state",VSPUtils.getInstance().getNetworkType());//网络情况
                GlDataManager.thinking.eventTracking("s_ad_show_action", jsonObject3);
                // The ready report goes out before the show-start report, because the latter
                // starts the show timer that the close report reads.
                reportAdShowReady("ready");
                reportAdShowStart();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Clears any reward flag left over, so a later close cannot report a stale reward.
            isRewarded = false;
            AdmobStatsHelper.statsMediationReadyFalse(mAdConfig, this.currentNetWork);
            AptLog.i(TAG, "reward 没有缓存");
            if (rewardAdShowListener != null) {
                rewardAdShowListener.onRewardAdShowError(adConfig, "admob reward ad not ready!");
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.admobUnitId);
                jsonObject.put("s_ad_sceneid", sceneID);
                jsonObject.put("s_moudle_version", "22.4.0.2");
                VSPUtils.getInstance().setNetworkType(EmmInitInfoUtils.getNetworkType(mActivity));
                jsonObject.put("s_network_state", VSPUtils.getInstance().getNetworkType());//网络情况
                // A miss during a request reports "loading" with the time spent so far on that
                // request. A miss with nothing loading reports "default" with the time since the
                // last request and the last load error.
                if (isLoading) {
                    jsonObject.put("s_ad_ready", "loading");
                    jsonObject.put("s_ad_loadingtime", System.currentTimeMillis() - loadingTime);
                } else {
                    defaultTimes++;
                    jsonObject.put("s_ad_ready", "default");
                    // The repeat count is added only from the fourth such miss on. With
                    // defaultTimes at 4 or more the field appears; at 1 to 3 it is left out.
                    if ( defaultTimes > 3) {
                        jsonObject.put("s_ad_default", defaultTimes);
                    }
                    jsonObject.put("s_ad_loadingtime", System.currentTimeMillis() - lastLoadTime);
                    jsonObject.put("s_ad_msg", loadFailMsg);
                }
                jsonObject.put("s_ad_plan", "s_ad_plan_admob");
                jsonObject.put("s_net_work", currentNetWork);

                GlDataManager.thinking.eventTracking("s_ad_show_action", jsonObject);
                // With "load_default" the HS show-ready report sends is-ready 0. The show-start
                // report still runs and sets showingTime, even though no ad will be shown.
                reportAdShowReady("load_default");
                reportAdShowStart();


            } catch (JSONException e) {
            }
        }
    }




    /**
     * Is ready boolean.
     *
     * @return the boolean
     */
    public Boolean isReady() {
        // Ready only when the flag is set and an ad is still cached. After destroy or a dismiss
        // the flag may still be true, but the null ad makes this false.
        return (isReady && mRewardedAd != null);

    }



    /**
     * Invoke ad loaded.
     * 激励数据回调
     */
    public void invokeAdLoaded() {

        // Ends the loading state and clears the last error before notifying, so listeners that
        // call load or show again from their callback see the new state.
        isLoading = false;
        loadFailMsg = "";
        // This call also updates currentNetWork from the loaded ad's response info, which the
        // later show reports rely on.
        WAdConfig wAdConfig = trasfromAdInfo();
        AdmobStatsHelper.statsWaterfallLoadSuccess(wAdConfig);
        if (mRewardAdLoadListener != null) {
            mRewardAdLoadListener.onRewardLoadSuccess(wAdConfig);
        }
        if (mInitStatusListener != null) {
            mInitStatusListener.adReadyNotify(wAdConfig);
        }
        JSONObject jsonObject4 = new JSONObject();
        try {
            jsonObject4.put("s_moudle_version", "22.4.0.2");
            jsonObject4.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject4.put(PeDataSDKEvent.S_AD_Key_AdSource, wAdConfig.networkName);
            jsonObject4.put(PeDataSDKEvent.S_AD_Key_AdUnit, wAdConfig.adUnitId);
            jsonObject4.put("s_ad_plan", "s_ad_plan_admob");
            GlDataManager.thinking.eventTracking("s_ad_load_success", jsonObject4);
            // The HS load-end report reads loadingTime to compute the load duration, so the reset
            // to 0 below must come after it.
            reportAdLoadEndSuccess(wAdConfig);
        } catch (JSONException e) {
        }
        loadingTime = 0;
    }

    /**
     * Invoke ad load failed.
     *
     * @param loadAdError the error
     */
    public void invokeAdLoadFailed(LoadAdError loadAdError) {

        //返回加载失败
        isLoading = false;


        JSONObject jsonObject4 = new JSONObject();
        try {
            jsonObject4.put(PeDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.admobUnitId);
            jsonObject4.put("s_ad_load_fail_num_test", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message is kept for later "default" show reports. loadfail runs before loadingTime
        // is zeroed, so its HS report still carries the real load duration.
        loadFailMsg =  loadAdError.getMessage();
        loadfail(jsonObject4,loadFailMsg);
        loadingTime = 0;
        if (mRewardAdLoadListener != null) {
            mRewardAdLoadListener.onRewardLoadFile(mAdConfig.reward.admobUnitId, loadAdError.getMessage());
        }

    }

    /**
     * Reload reward ad.
     */
    public void reloadRewardAd() {
        // Repeats load with the activity, config and listeners stored by the last load or show
        // call. It needs an earlier call to have set mAdConfig.
        load(mActivity, mAdConfig, mRewardAdLoadListener, mInitStatusListener);
    }
    /**
     * Invoke ad displayed.
     * 展示成功回调
     */

    public void invokeAdDisplayed(){
        // Notifies the show listener of a successful display and logs a show-success event with
        // the current scene id. The config comes from the cached ad, which is still set at this
        // point.
        WAdConfig wAdConfig = trasfromAdInfo();
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdShowSuccess(wAdConfig);
        }
        JSONObject jsonObject5 = new JSONObject();
        try {
            jsonObject5.put("s_moudle_version", "22.4.0.2");
            jsonObject5.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject5.put(PeDataSDKEvent.S_AD_Key_AdSource, wAdConfig.networkName);
            jsonObject5.put(PeDataSDKEvent.S_AD_Key_AdUnit, wAdConfig.adUnitId);
            jsonObject5.put("s_ad_plan", "s_ad_plan_admob");
            jsonObject5.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_success", jsonObject5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Invoke ad close.
     * 关闭回调
     */
    public void invokeAdClose() {
        // The reward flag is read for the listener and then reset. The show-end report then uses
        // showingTime, which reportAdShowStart set when the show began.
        WAdConfig wAdConfig = trasfromAdInfo();
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClosed(wAdConfig, isRewarded);
        }
        isRewarded = false;
        reportAdShowEnd(wAdConfig);

    }

    /**
     * Invoke ad clicked.
     * 点击回调
     */
    public void invokeAdClicked() {

        // The click is reported to the stats helper, then the listener, the click tracking event
        // and the HS click report, all with the same info built from the cached ad.
        WAdConfig wAdConfig = trasfromAdInfo();
        AdmobStatsHelper.statsMediationClick(wAdConfig);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClicked(wAdConfig);
        }
        JSONObject jsonObject7 = new JSONObject();
        try {
            jsonObject7.put("s_moudle_version", "22.4.0.2");
            jsonObject7.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject7.put(PeDataSDKEvent.S_AD_Key_AdSource, wAdConfig.networkName);
            jsonObject7.put(PeDataSDKEvent.S_AD_Key_AdUnit, wAdConfig.adUnitId);
            jsonObject7.put("s_ad_plan", "s_ad_plan_admob");
            jsonObject7.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_click", jsonObject7);
            reportAdClick(wAdConfig);
        } catch (JSONException e) {
        }
    }



    /**
     * Invoke ad display failed.
     * 广告展示失败
     *
     * @param adError the ad error
     */
    public void invokeAdDisplayFailed(AdError adError) {
        // Passes the error message to the show listener and records it in a show-fail event. It
        // runs while the ad reference is still set, so the network name is available.
        WAdConfig wAdConfig = trasfromAdInfo();
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdShowError(wAdConfig, adError.getMessage());
        }
        JSONObject jsonObject6 = new JSONObject();
        try {
            jsonObject6.put("s_moudle_version", "22.4.0.2");
            jsonObject6.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject6.put(PeDataSDKEvent.S_AD_Key_AdSource, wAdConfig.networkName);
            jsonObject6.put(PeDataSDKEvent.S_AD_Key_AdUnit, wAdConfig.adUnitId);
            jsonObject6.put("s_ad_plan", "s_ad_plan_admob");
            jsonObject6.put("s_ad_msg", adError.getMessage());
            jsonObject6.put("s_ad_sceneid", sceneIDStr);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", jsonObject6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Converts the paid value from micros to currency units and sends it to the stats helper, the
     * init-status listener and the tracking channels. The second block pools small values in
     * preferences before sending them on.
     */
    public void invokeAdRevenuePaid(AdValue adValue) {
        AptLog.e(TAG, "Reward re-----invokeAdRevenuePaid--- " );
        long valueMicros = adValue.getValueMicros();
        AptLog.e(TAG, "Reward re-----valueMicros--- " + valueMicros );
        // Micros become units by dividing by one million. For example, 2500 micros gives 0.0025.
        double revenue = (double) valueMicros / 1000000;
        AptLog.e(TAG, "Reward re-----revenue--- " + revenue );
        adValue.getCurrencyCode();

        // A fresh config carries the revenue, so the stored mAdConfig is not changed.
        WAdConfig info = trasfromAdInfo();
        info.adRevenue = revenue;
        AdmobStatsHelper.statsAdRevenue(info);
        if (mInitStatusListener != null) {
            mInitStatusListener.adRevenue(info);
        }
        try {
            // The country defaults to "EN" and is only looked up when an activity has been stored.
            String countryCode = "EN";
            if (this.mActivity != null) {
                countryCode = EmmInitInfoUtils.getISOCountry();
            }
            if (String.valueOf(revenue).equals("-1")) {
                return;
            }
            GlDataManager.thinking.adRevenue("admob_sdk_ad_revenue",revenue,countryCode,
                    info.networkName,info.adUnitId,
                    "REWARDED","","","",sceneIDStr);
            reportAdImpressionRevenue(info);
            Map<String, String> eventValue1 = new HashMap<>();
            eventValue1.put("country", countryCode);
            eventValue1.put("ad_plan", "admob");
            // The eCPM field is revenue times 1000. For example, 0.0025 becomes "2.5".
            eventValue1.put("ecpm_payload", String.valueOf(1000 * revenue));
            GlDataManager.appsflyer.adRevenue(eventValue1, info.networkName, revenue);
        } catch (Exception e){}

        try {
            // Only during the first 90 days since install. The revenue is added to a string total
            // stored under "J_Revenue_Cache", using BigDecimal for the sum.
            if ( VSPUtils.getInstance().getCurrentDaySinceInstall() < 90) {
                BigDecimal value1 = new BigDecimal(revenue);
                String cacheRevenue = VSPUtils.getInstance().getString("J_Revenue_Cache", "0.0");
                BigDecimal cacheDecimal = new BigDecimal(cacheRevenue);
                value1 = value1.add(cacheDecimal);
                double value = value1.doubleValue();
                AptLog.d(TAG, "firebase TAICHI：当前revenue：" + revenue + "，存储revenue：" + value);
                // When the pooled total reaches 0.01, the total is sent as two events and the
                // cache is reset to "0.0". Otherwise the new total is stored. For example, a cache
                // of 0.007 plus 0.004 gives 0.011, which is sent and then reset. A cache of 0.003
                // plus 0.004 stores 0.007.
                if (value >= 0.01) {
                    //发送firebase
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", "admob");
                    bundle.putString("ad_source", info.networkName);
                    bundle.putString("ad_format", info.adType.name());
                    bundle.putString("ad_unit_name", info.adUnitId);
                    // The value sent is the pooled total that crossed the threshold.
                    bundle.putDouble("value", value);
                    bundle.putString("currency", "USD");
                    AptLog.d(TAG, "firebase TAICHI：" + bundle);
                    GlDataManager.firebase.eventTracking("ad_impression", bundle);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("ad_platform", "admob");
                    bundle2.putString("ad_source", info.networkName);
                    bundle2.putString("ad_format", info.adType.name());
                    bundle2.putString("ad_unit_name", info.adUnitId);
                    bundle2.putDouble("value", value);
                    bundle2.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", bundle2);
                    VSPUtils.getInstance().putString("J_Revenue_Cache", "0.0");
                } else {
                    String newCacheRevenue = String.valueOf(value);
                    VSPUtils.getInstance().putString("J_Revenue_Cache", newCacheRevenue);
                }
                // This check is nested in the 90-day check. In the first 7 days each single
                // revenue value is also sent, unpooled, as its own event.
                if ( VSPUtils.getInstance().getCurrentDaySinceInstall() < 7){
                    //安装7天内每次收益都发送给firebase
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("ad_platform", "admob");
                    bundle2.putString("ad_source", info.networkName);
                    bundle2.putString("ad_format", info.adType.name());
                    bundle2.putString("ad_unit_name", info.adUnitId);
                    bundle2.putDouble("value", revenue);
                    bundle2.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("ad_impression_all", bundle2);
                }
            }
        } catch (Exception e){}

    }

    /**
     * Trasfrom ad info w ad config.
     *
     * @return the w ad config
     */
    public WAdConfig trasfromAdInfo() {
        // Builds a new config describing the current ad and never returns mAdConfig itself. With
        // an ad cached it fills the unit id, network name and response id from the ad's response
        // info. Without one it fills only the unit id from mAdConfig.
        WAdConfig wAdConfig = new WAdConfig();
        wAdConfig.adType = WAdConfig.AdType.rewardAd;
        if (mRewardedAd != null) {
            wAdConfig.adUnitId = mRewardedAd.getAdUnitId();
            String networkName = mRewardedAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
            // A "Custom Event" source name is replaced with the source instance name, so the
            // reported network identifies the specific custom source.
            if ("Custom Event".equals(networkName)) {
                networkName = mRewardedAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceInstanceName();
            }
            wAdConfig.networkName = networkName;
            // Side effect: the network name is cached in a field for the show reports, which build
            // their data without calling this method.
            this.currentNetWork = wAdConfig.networkName ;
            wAdConfig.networkPlacement = mRewardedAd.getResponseInfo().getResponseId();
        } else {
            wAdConfig.adUnitId = mAdConfig.reward.admobUnitId;
        }



        return wAdConfig;
    }

    /**
     * Logs the request tracking event and then the HS load-start report. The HS report takes
     * network and placement from mAdConfig, not from a loaded ad.
     */
    public void rRequestActionTrack(){
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("s_moudle_version", "22.4.0.2");
            jsonObject2.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject2.put("s_ad_plan", "s_ad_plan_admob");
            GlDataManager.thinking.eventTracking("s_ad_request_test", jsonObject2);
            reportAdLoadStart();
        } catch (JSONException e) {
        }
    }


    /**
     * Stores a long under "dRewardtime" in the private "decisiontime" preferences. Any exception,
     * such as with no activity stored, is swallowed.
     */
    private void saveDecisiontime(long tim) {
        try {
            SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("decisiontime", mActivity.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putLong("dRewardtime", tim);
            mEditor.apply();
        } catch (Exception e){

        }
    }

    /**
     * Reads the value stored by saveDecisiontime. It returns 0 when nothing is stored or when
     * reading throws.
     */
    private long getDecisiontime() {
        long time = 0;
        try {
            SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("decisiontime", mActivity.MODE_PRIVATE);
            time = mSharedPreferences.getLong("dRewardtime", 0);
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * Completes the caller's partly filled JSON with the shared fields and the message, sends it
     * as the load-fail test event and then sends the HS load-end failure report.
     */
    private void loadfail(JSONObject jsonObject, String errMg){
        try {
            jsonObject.put("s_moudle_version", "22.4.0.2");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType,PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put("s_ad_msg",errMg);
            jsonObject.put("s_ad_plan", "s_ad_plan_admob");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", jsonObject);
            reportAdLoadEndFail();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //销毁广告
    public void destroy() {
        // Only drops the reference. isReady() then returns false, but the loading flag and the
        // listeners are left as they are.
        if (mRewardedAd != null) {
            mRewardedAd = null;
        }
    }


    /**
     * The scene id here is whatever the last show set, or "unknow" if there has been no show.
     */
    public void reportAdLoadStart(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("s_moudle_version","22.4.0.2");
            jsonObject.put("s_ad_plan", "s_ad_plan_admob");
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE,PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK,mAdConfig.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT,mAdConfig.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID,mAdConfig.reward.admobUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID,sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START,jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void reportAdLoadEndSuccess(WAdConfig info){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE,PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_STATUS,1);
            // The duration uses loadingTime, which invokeAdLoaded resets only after this report.
            // The response id is read from info.adCreateId, which trasfromAdInfo does not set.
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_TIME,System.currentTimeMillis() - loadingTime);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK,info.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_RESPONSE_ID,info.adCreateId);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID,info.adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT,info.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_ERROR_CODE,0);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END,jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void reportAdLoadEndFail(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE,PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_STATUS,0);
            // A zero loadingTime means no request is being timed. In that case 0 is sent instead
            // of the current time minus zero, which would be the full epoch time.
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_TIME,loadingTime == 0L ? 0L : System.currentTimeMillis() - loadingTime);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK,mAdConfig.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_RESPONSE_ID,mAdConfig.adCreateId);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID,mAdConfig.reward.admobUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT,mAdConfig.networkPlacement);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END,jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void reportAdShowReady(String is_ready){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE,PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK,currentNetWork);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT,mAdConfig.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID,mAdConfig.reward.admobUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID,sceneIDStr);
            // Only the exact string "ready" maps to 1. "load_default" and any other value map to
            // 0.
            jsonObject.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(is_ready) ? 1 : 0);
            AptLog.d("clear3 admob reward isReady==" + isReady + " is_ready===" + is_ready +" isReady()===" + isReady());
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY,jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void reportAdShowStart(){
        // Marks the start of the show even in the not-ready path. The close report measures
        // on-screen time from this value.
        showingTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK,currentNetWork);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT,mAdConfig.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID,mAdConfig.reward.admobUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID,sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START,jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void reportAdShowEnd(WAdConfig info){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(PeDataSDKEvent.HS_AD_SHOW_TIME,System.currentTimeMillis() - showingTime);
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE,PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK,info.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT,info.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID,info.adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID,sceneIDStr);
            jsonObject.put(PeDataSDKEvent.HS_AD_END_TYPE,"close");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END,jsonObject);
            // Reset only after the event is sent, so the duration above is computed from the value
            // set at show start.
            showingTime = 0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void reportAdImpressionRevenue(WAdConfig info){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE,PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK,info.networkName);
            // The placement comes from mAdConfig, while the network, unit id and value come from
            // the revenue info passed in.
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT,mAdConfig.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID,info.adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID,sceneIDStr);
            jsonObject.put(PeDataSDKEvent.HS_AD_VALUE,info.adRevenue);
            jsonObject.put(PeDataSDKEvent.HS_AD_CURRENCY_CODE,"USD");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_IMPRESSION_REVENUE,jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the HS click event with network, placement and unit id taken from the info built at
     * click time, plus the current scene id.
     */
    private void reportAdClick(WAdConfig info){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK,info.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE,PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT,info.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID,info.adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID,sceneIDStr);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_CLICK,jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }




}
