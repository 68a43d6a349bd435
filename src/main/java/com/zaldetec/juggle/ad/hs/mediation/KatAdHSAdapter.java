/*
 * Connects the app's ad layer to HsAdSdk through a lazily created singleton. initAdSDK must run
 * first: it stores the WAdConfig and init listener, and every load and show method returns early
 * until both the config and the matching ad-unit id are set. Each load or show is posted to the
 * activity's UI thread and handed to a manager singleton. Interstitial and reward ads each have
 * two managers, a primary and a "One" variant, and the scene-based show methods pick between them
 * by readiness and eCPM. Init results and waterfall starts are reported as tracking events through
 * GlDataManager.
 */
package com.zaldetec.juggle.ad.hs.mediation;

import android.app.Activity;
import android.util.Log;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.BAdBaseInterface;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.banner.AlBannerAdListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.ad.almax.type.merc.LiMrecAdListener;
import com.zaldetec.juggle.ad.almax.type.reward.EpiRewardAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.reward.SteRewardAdShowListener;
import com.zaldetec.juggle.ad.hs.type.banner.HSBannerAdAdapter;
import com.zaldetec.juggle.ad.hs.type.interstitial.HsInterstitialAdManager;
import com.zaldetec.juggle.ad.hs.type.interstitial.OneHsInterstitialAdManager;
import com.zaldetec.juggle.ad.hs.type.reward.HsRewardAdManager;
import com.zaldetec.juggle.ad.hs.type.reward.OneHsRewardAdManager;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.base.AdFormat;
import com.hs.api.HsAdSdk;
import com.hs.api.HsAdSetting;
import com.hs.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KatAdHSAdapter implements BAdBaseInterface {

    /**
     * Log tag; it holds the simple class name, "KatAdHSAdapter".
     */
    private static final String TAG = KatAdHSAdapter.class.getSimpleName();
    /**
     * Config shared by every call and stored by initAdSDK; it stays null until then, which makes
     * the guarded load and show methods do nothing.
     */
    private WAdConfig mAdConfig;
    /**
     * Init listener, stored with the config and passed on to each manager call so managers can
     * report through it.
     */
    private StrAdInitStatusListener mInitListener;

    public static List<String> iAdunitList = new ArrayList<>();
    public static List<String> rAdunitList = new ArrayList<>();

    private KatAdHSAdapter() {
    }

    public static KatAdHSAdapter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * and class initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static KatAdHSAdapter instance = new KatAdHSAdapter();
    }

    /**
     * Replaces the primary interstitial ad-unit id in the stored config and sets isInterReset.
     * Before initAdSDK has run, mAdConfig is null and the call is a no-op.
     */
    public void reSetInterAdID(String adUnitID) {
        if (mAdConfig != null) {
            mAdConfig.interstitial.hs.adUnitId = adUnitID;
            mAdConfig.interstitial.hs.isInterReset = true;
        }
    }


    /**
     * Same as reSetInterAdID for the reward slot: swaps reward.hs.adUnitId and sets isRewardReset,
     * and does nothing while no config is stored.
     */
    public void reSetRewardAdID(String adUnitID) {
        if (mAdConfig != null) {
            mAdConfig.reward.hs.adUnitId = adUnitID;
            mAdConfig.reward.hs.isRewardReset = true;
        }
    }

    @Override
    public void initAdSDK(Activity activity, WAdConfig adConfig, StrAdInitStatusListener adInitStatusListener) {
        // Config and listener are stored before the try, so they stay set even when SDK init
        // throws. Later load and show calls therefore pass their null checks even after a failed
        // init.
        mAdConfig = adConfig;
        mInitListener = adInitStatusListener;

        try {
            // Builds the SDK settings. The SSId comes from GlDataManager.thinking.distinctId().
            // The stats injection forwards every event the SDK emits, with its name and content,
            // to the same eventTracking sink this class uses for its own events.
            HsAdSetting setting = new HsAdSetting.Builder()
                    .setSSId(GlDataManager.thinking.distinctId())
                    .setStatsInjection((eventName, eventContent) -> {
                        Log.d("event", "eventContent =" + eventContent.toString());
                        GlDataManager.thinking.eventTracking(eventName, eventContent);
                    })
                    .build();

            // The SDK gets the application context, so it does not hold on to the short-lived
            // activity. The activity itself goes only to the lifecycle tracker below.
            HsAdSdk.init(activity.getApplicationContext(), setting);

            // Seeds the lifecycle tracker with the caller's activity only when it has no running
            // top activity yet, so an activity it already tracks is not overwritten.
            if (CommonActivityLifecycle.getInstance().getRunningTopActivity() == null) {
                CommonActivityLifecycle.getInstance().setCurrentActivity(activity);
            }

            Logger.setCurrentLevel(2);
            SLog.setCurrentLevel(2);

            // Success is reported only after init and logger setup return without throwing. An
            // exception thrown by this callback itself also lands in the catch, so the listener
            // can then be called a second time with false.
            if (mInitListener != null) {
                mInitListener.adSDKInitResult(true, EmmInitInfoUtils.getISOCountry());
            }

            // Sends the "s_moudle_ad_init" tracking event with result true, after the listener has
            // been told.
            initStates(true, activity);

        } catch (Exception e) {
            // Any exception from settings, init or logger setup ends up here and is reported as a
            // failed init with the same country value.
            if (mInitListener != null) {
                mInitListener.adSDKInitResult(false, EmmInitInfoUtils.getISOCountry());
            }
            initStates(false, activity);
        }
    }

    @Override
    public boolean getReadyByAdTypeone(String adType) {
        return false;
    }

    @Override
    public boolean getReadyByAdTypetwo(String adType) {
        return false;
    }

    @Override
    public boolean getReadyByAdType(String adType) {
        // Only "reward" and "inter" consult a manager, and only the primary one of each type. Any
        // other string, and null, gives false because the literal's equals handles a null
        // argument.
        if ("reward".equals(adType)) {
            return HsRewardAdManager.getInstance().isReady();
        } else if ("inter".equals(adType)) {
            return HsInterstitialAdManager.getInstance().isReady();
        }
        return false;
    }


    /**
     * Builds and sends the init tracking event. Both branches set the same five base keys, and
     * only the success branch adds ad-unit keys.
     */
    public void initStates(Boolean isSucc, Activity activity) {
        if (isSucc) {
            JSONObject props = new JSONObject();
            try {
                props.put("s_moudle_version", "1.0.0.9");
                props.put("s_moudle_result", String.valueOf(true));
                props.put("s_moudle_platform", "hs");
                props.put("s_from", VSPUtils.getInstance().getsFrom());
                props.put("s_network_state", EmmInitInfoUtils.getNetworkType(activity));

                // Ad-unit ids are added only when a config exists and the id is non-null. For
                // example, a config with just a reward id adds only "s_moudle_adunit_reward".
                if (mAdConfig != null) {
                    if (mAdConfig.banner.adUnitId != null) {
                        props.put("s_moudle_adunit_banner", mAdConfig.banner.adUnitId);
                    }
                    if (mAdConfig.interstitial.hs.adUnitId != null) {
                        props.put("s_moudle_adunit_insert", mAdConfig.interstitial.hs.adUnitId);
                    }
                    if (mAdConfig.reward.hs.adUnitId != null) {
                        props.put("s_moudle_adunit_reward", mAdConfig.reward.hs.adUnitId);
                    }
                }
            } catch (JSONException e) {

            }
            GlDataManager.thinking.eventTracking("s_moudle_ad_init", props);
        } else {
            JSONObject props = new JSONObject();
            try {
                props.put("s_moudle_version", "1.0.0.9");
                props.put("s_moudle_result", String.valueOf(false));
                props.put("s_moudle_platform", "hs");
                props.put("s_from", VSPUtils.getInstance().getsFrom());
                props.put("s_network_state", EmmInitInfoUtils.getNetworkType(activity));
                // In the failure branch the tracking call sits inside the try, so an exception
                // from any put skips the event.
                GlDataManager.thinking.eventTracking("s_moudle_ad_init", props);
            } catch (JSONException e) {

            }
        }
    }


    @Override
    public void bannerShow(Activity activity, AlBannerAdListener bannerAdListener) {
        // The log text says the adapter was not given its init parameters. Without a config there
        // is nothing to show.
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.banner.adUnitId == null) {
            AptLog.i(TAG, "banner 广告位为空！！！");
            return;
        }
        // Waterfall start is recorded on the calling thread before the show is queued, using
        // platform "hs" and the SDK's banner format name.
        statsWaterFallStart("hs", mAdConfig.banner.adUnitId, AdFormat.BANNER.getName());

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listeners are captured now, but mAdConfig and mInitListener are read when
                // the Runnable runs, so a re-init in between changes which values the adapter
                // receives.
                HSBannerAdAdapter.getInstance().show(activity, mAdConfig, bannerAdListener, mInitListener);
            }
        });
    }


    @Override
    public void bannerHidden(Activity activity) {
        // Hiding goes through the UI thread like showing. The call has no config check, so it is
        // forwarded even before init.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HSBannerAdAdapter.getInstance().hidden(activity);
            }
        });
    }

    @Override
    public void mrecsHidden(Activity activity) {
    }

    @Override
    public void mrecsShow(Activity activity, LiMrecAdListener mrecsAdListener) {

    }

    /**
     * Passes the value straight to the banner adapter singleton without any check or conversion.
     */
    public void setBannerVisibility(int visibility) {
        HSBannerAdAdapter.getInstance().setVisibility(visibility);
    }

    public int getBannerVisibility() {
        return HSBannerAdAdapter.getInstance().getVisibility();
    }

    @Override
    public void interstitialLoad(Activity activity, PluInterstitialAdLoadListener interstitialAdLoadListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        // Only the primary interstitial id is checked, and interstitialLoadone checks the same
        // field, so both managers depend on that one id being set.
        if (mAdConfig.interstitial.hs.adUnitId == null) {
            AptLog.i(TAG, "hs interstital 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HsInterstitialAdManager.getInstance().load(activity, mAdConfig, interstitialAdLoadListener, mInitListener);
            }
        });
    }

    /**
     * Sends an event named platForm + "_waterfall_start" ("hs_waterfall_start" for the banner)
     * with the ad-unit id and format. Any exception is dropped, so stats can never stop the show
     * from proceeding.
     */
    private void statsWaterFallStart(String platForm, String adId, String adFormat) {
        try {
            JSONObject props = new JSONObject();
            props.put("adunitid", adId);
            props.put("adformat", adFormat);
            GlDataManager.thinking.eventTracking(platForm + "_waterfall_start", props);
        } catch (Exception e) {

        }
    }


    /**
     * Same guards as interstitialLoad, but loads into the second manager, which the eCPM
     * comparison uses as position 1.
     */
    @Override
    public void interstitialLoadone(Activity activity, PluInterstitialAdLoadListener interstitialAdLoadListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.interstitial.hs.adUnitId == null) {
            AptLog.i(TAG, "hs interstital 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneHsInterstitialAdManager.getInstance().load(activity, mAdConfig, interstitialAdLoadListener, mInitListener);
            }
        });
    }

    @Override
    public void interstitialLoadtwo(Activity activity, PluInterstitialAdLoadListener interstitialAdLoadListener) {

    }

    @Override
    public void interstitialShow(Activity activity, RepInterstitialAdShowListener interstitialAdShowListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.interstitial.hs.adUnitId == null) {
            AptLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HsInterstitialAdManager.getInstance().show(activity, mAdConfig, interstitialAdShowListener, mInitListener);
            }
        });
    }

    @Override
    public void interstitialShowWithSceneID(String sceneId, Activity activity, RepInterstitialAdShowListener interstitialAdShowListener) {

    }

    @Override
    public void interstitialShowWithSceneIDone(String sceneId, Activity activity, RepInterstitialAdShowListener interstitialAdShowListener) {

    }

    @Override
    public void interstitialShowWithSceneIDtwo(String sceneId, Activity activity, RepInterstitialAdShowListener interstitialAdShowListener) {

    }

    @Override
    public void interstitialAdShowWithSceneIDall(String sceneId, Activity activity, RepInterstitialAdShowListener interstitialAdShowListener) {
        // Same guards as interstitialShow. The choice between managers happens inside the
        // Runnable, so readiness and eCPM are read on the UI thread at the moment of showing.
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.interstitial.hs.adUnitId == null) {
            AptLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showInterstitialByCompareEcpm(sceneId, activity, interstitialAdShowListener);
            }
        });
    }

    /**
     * Position 0 is the primary manager and position 1 the second. If both are ready, the higher
     * eCPM wins and a tie keeps 0: ecpm0=1.2, ecpm1=1.5 gives 1, while 1.5 and 1.5 give 0. If not
     * both are ready, the second is chosen only when it alone is ready. When neither is ready, the
     * call still goes to the primary manager.
     */
    private void showInterstitialByCompareEcpm(String sceneId, Activity activity, RepInterstitialAdShowListener interstitialAdShowListener) {
        int showPosition = 0;
        if (allLoadReady()) {
            double ecpm0 = HsInterstitialAdManager.getInstance().getEcpm();
            double ecpm1 = OneHsInterstitialAdManager.getInstance().getEcpm();
            AptLog.i(TAG, "interstitial all ready ecpm0=" + ecpm0 + ", ecpm1=" + ecpm1);
            if (ecpm0 >= ecpm1) {
                showPosition = 0;
            } else {
                showPosition = 1;
            }
        } else {
            if (OneHsInterstitialAdManager.getInstance().isReady()) {
                showPosition = 1;
            }
            AptLog.i(TAG, "interstitial not all ready showPosition=" + showPosition);
        }
        AptLog.i(TAG, "#showInterstitialByCompareEcpm showPosition=" + showPosition);
        if (showPosition == 0) {
            HsInterstitialAdManager.getInstance().show(activity, mAdConfig, interstitialAdShowListener, mInitListener);
        } else {
            OneHsInterstitialAdManager.getInstance().show(activity, mAdConfig, interstitialAdShowListener, mInitListener);
        }
    }

    /**
     * Readiness of both interstitial managers. Short-circuit evaluation means the second manager
     * is asked only when the primary is ready.
     */
    private boolean allLoadReady() {
        return HsInterstitialAdManager.getInstance().isReady() && OneHsInterstitialAdManager.getInstance().isReady();
    }

    @Override
    public void rewardLoad(Activity activity, EpiRewardAdLoadListener rewardAdLoadListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        // The reward id guards both reward loads, rewardLoad for the primary manager and
        // rewardLoadtwo for the second.
        if (mAdConfig.reward.hs.adUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HsRewardAdManager.getInstance().load(activity, mAdConfig, rewardAdLoadListener, mInitListener);
            }
        });
    }

    /**
     * Loads into the second reward manager, which showRewardByCompareEcpm treats as position 1.
     * Its guards are the same as rewardLoad's.
     */
    @Override
    public void rewardLoadtwo(Activity activity, EpiRewardAdLoadListener rewardAdLoadListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.reward.hs.adUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneHsRewardAdManager.getInstance().load(activity, mAdConfig, rewardAdLoadListener, mInitListener);
            }
        });
    }

    @Override
    public void rewardShow(Activity activity, SteRewardAdShowListener rewardAdShowListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.reward.hs.adUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        // Plain show always uses the primary reward manager, whatever the second one has loaded.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HsRewardAdManager.getInstance().show(activity, mAdConfig, rewardAdShowListener, mInitListener);
            }
        });


    }

    @Override
    public void rewardShowWithSceneId(String sceneId, Activity activity, SteRewardAdShowListener rewardAdShowListener) {


    }

    @Override
    public void rewardShowWithSceneIdall(String sceneId, Activity activity, SteRewardAdShowListener rewardAdShowListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.reward.hs.adUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }
        // The reward counterpart of interstitialAdShowWithSceneIDall. The manager is chosen on the
        // UI thread when the Runnable runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRewardByCompareEcpm(sceneId, activity, rewardAdShowListener);
            }
        });
    }

    /**
     * Mirrors the interstitial choice. With both ready, ecpm0=0.8 and ecpm1=0.5 give position 0.
     * With only the second ready, position 1. With neither ready, the primary's show is still
     * called.
     */
    private void showRewardByCompareEcpm(String sceneId, Activity activity, SteRewardAdShowListener rewardAdShowListener) {
        int showPosition = 0;
        if (rewardAllLoadReady()) {
            double ecpm0 = HsRewardAdManager.getInstance().getEcpm();
            double ecpm1 = OneHsRewardAdManager.getInstance().getEcpm();
            AptLog.i(TAG, "reward all ready ecpm0=" + ecpm0 + ", ecpm1=" + ecpm1);
            if (ecpm0 >= ecpm1) {
                showPosition = 0;
            } else {
                showPosition = 1;
            }
        } else {
            if (OneHsRewardAdManager.getInstance().isReady()) {
                showPosition = 1;
            }
            AptLog.i(TAG, "reward not all ready showPosition=" + showPosition);
        }
        AptLog.i(TAG, "#showRewardByCompareEcpm showPosition=" + showPosition);
        if (showPosition == 0) {
            HsRewardAdManager.getInstance().show(activity, mAdConfig, rewardAdShowListener, mInitListener);
        } else {
            OneHsRewardAdManager.getInstance().show(activity, mAdConfig, rewardAdShowListener, mInitListener);
        }
    }

    /**
     * Both reward managers must report ready. The second is asked only when the primary is ready.
     */
    private boolean rewardAllLoadReady() {
        return HsRewardAdManager.getInstance().isReady() && OneHsRewardAdManager.getInstance().isReady();
    }

    public void bxplan10(String sceneId, Activity activity, RepInterstitialAdShowListener interstitialAdShowListener) {

    }

    /**
     * Destroys both interstitial managers together, so the eCPM comparison never sees one torn
     * down while the other is kept.
     */
    public void destroyInterstitial() {
        HsInterstitialAdManager.getInstance().destroy();
        OneHsInterstitialAdManager.getInstance().destroy();
    }

    /**
     * Destroys the primary and second reward managers, in that order.
     */
    public void destroyReward() {
        HsRewardAdManager.getInstance().destroy();
        OneHsRewardAdManager.getInstance().destroy();
    }
}
