/*
 * Bridges the generic BAdBaseInterface ad calls to the Google Mobile Ads SDK through one shared
 * instance. initAdSDK stores the config and init listener, then starts MobileAds initialization,
 * whose completion callback reports success or failure to the listener and logs an init event
 * through initStates. Each load or show call that delegates first checks the stored config and the
 * relevant ad unit id, logging and returning when either is null. Otherwise it posts the work to
 * the activity's UI thread and hands it to the AdmobBannerAdAdapter, AdmobInterstitialAdManager or
 * AdmobRewardAdManager singleton, passing the config and init listener.
 */
package com.zaldetec.juggle.ad.admob.mediation;

import android.app.Activity;

import com.zaldetec.juggle.ad.admob.type.banner.AdmobBannerAdAdapter;
import com.zaldetec.juggle.ad.admob.type.interstitial.AdmobInterstitialAdManager;
import com.zaldetec.juggle.ad.admob.type.reward.AdmobRewardAdManager;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.BAdBaseInterface;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.banner.AlBannerAdListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.ad.almax.type.merc.LiMrecAdListener;
import com.zaldetec.juggle.ad.almax.type.reward.EpiRewardAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.reward.SteRewardAdShowListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import org.json.JSONException;
import org.json.JSONObject;

public class KatAdAdmobAdapter implements BAdBaseInterface {
    private static final String TAG = "KatAdAdmobAdapter";

    /**
     * Private so that getInstance is the only way to obtain the adapter.
     */
    private KatAdAdmobAdapter() {
    }

    /**
     * Holds the one instance; the JVM initializes this nested class, and so creates the adapter,
     * on the first getInstance call, and class initialization runs once even when threads race.
     */
    private static class SingletonHolder {
        private static KatAdAdmobAdapter instance = new KatAdAdmobAdapter();
    }

    public static KatAdAdmobAdapter getInstance() {
        return KatAdAdmobAdapter.SingletonHolder.instance;
    }

    //******************************** AD API **************************************
    private WAdConfig mAdConfig;
    /**
     * Passed to every per-format manager call along with mAdConfig; both stay null until initAdSDK
     * runs, and a later initAdSDK call replaces them.
     */
    private StrAdInitStatusListener mInitListener;

    @Override
    public void initAdSDK(
            final Activity activity,
            WAdConfig admobParams,
            final StrAdInitStatusListener initListener
    ) {
        // Stored synchronously, before MobileAds.initialize completes, so load and show calls pass
        // the config check even while the SDK is still initializing.
        this.mAdConfig = admobParams;
        this.mInitListener = initListener;
        /* ---------- 初始化 ---------- */
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Reads the entry keyed by the MobileAds class name; if the map has no such entry,
                // state stays null and the failure branch runs, as it does for any state other
                // than READY.
                AdapterStatus adapterStatus = initializationStatus.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                AdapterStatus.State state = adapterStatus != null ? adapterStatus.getInitializationState() : null;
                if (AdapterStatus.State.READY == state) {
                    // The callback uses the initListener parameter rather than the field, so it
                    // reports to the listener of this particular call even if initAdSDK is called
                    // again before completion.
                    initListener.adSDKInitResult(true, EmmInitInfoUtils.getISOCountry());
                    initStates(true, activity);
                } else {
                    initListener.adSDKInitResult(false, EmmInitInfoUtils.getISOCountry());
                    initStates(false, activity);
                }
            }
        });
    }

    @Override
    public boolean getReadyByAdType(String type) {
        boolean isReady = false;
        // Only the exact strings "reward" and "inter" are recognized; any other type, including
        // null, returns false, and banner readiness is not queried here.
        if ("reward".equals(type)) {
            isReady = AdmobRewardAdManager.getInstance().isReady();
        } else if ("inter".equals(type)) {
            isReady = AdmobInterstitialAdManager.getInstance().isReady();
        }
        return isReady;
    }

    @Override
    public boolean getReadyByAdTypeone(String type) {
        boolean isReady = false;
        if ("reward".equals(type)) {
            isReady = AdmobRewardAdManager.getInstance().isReady();
        } else if ("inter".equals(type)) {
            isReady = AdmobInterstitialAdManager.getInstance().isReady();
        }
        return isReady;
    }

    @Override
    public boolean getReadyByAdTypetwo(String type) {
        boolean isReady = false;
        if ("reward".equals(type)) {
            isReady = AdmobRewardAdManager.getInstance().isReady();
        } else if ("inter".equals(type)) {
            isReady = AdmobInterstitialAdManager.getInstance().isReady();
        }
        return isReady;
    }


    /**
     * Logs the s_moudle_ad_init event with platform, version, source and network type, and bln
     * picks the result string "true" or "false"; bln is unboxed, so passing null throws
     * NullPointerException.
     */
    public void initStates(Boolean bln, Activity activity) {
        if (bln) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("s_moudle_version", "22.4.0.2");
                jsonObject.put("s_moudle_result", "true");
                jsonObject.put("s_moudle_platform", "admob");
                jsonObject.put("s_from", VSPUtils.getInstance().getsFrom());
                jsonObject.put("s_network_state", EmmInitInfoUtils.getNetworkType(activity));
            } catch (JSONException e) {
            }
            // Tracking runs outside the try, so the success event is sent even if a put throws,
            // carrying whatever fields were added before it.
            GlDataManager.thinking.eventTracking("s_moudle_ad_init", jsonObject);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("s_moudle_version", "22.4.0.2");
                jsonObject.put("s_moudle_result", "false");
                jsonObject.put("s_moudle_platform", "admob");
                jsonObject.put("s_from", VSPUtils.getInstance().getsFrom());
                jsonObject.put("s_network_state", EmmInitInfoUtils.getNetworkType(activity));
                // Here tracking sits inside the try, so the failure event is sent only when every
                // put succeeds.
                GlDataManager.thinking.eventTracking("s_moudle_ad_init", jsonObject);
            } catch (JSONException e) {
            }

        }
    }


    //**************** Banner ****************
    @Override
    public void bannerShow(final Activity activity, final AlBannerAdListener bannerAdListener) {
        // Without initAdSDK there is no config, so the call only logs and returns;
        // bannerAdListener is not notified.
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        // The banner path checks banner.adUnitId, while the interstitial and reward paths check
        // their admobUnitId fields.
        if (mAdConfig.banner.adUnitId == null) {
            AptLog.i(TAG, "banner 广告位为空！！！");
            return;
        }

        // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
        // posts it, so the show may happen after this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdmobBannerAdAdapter.getInstance().show(
                        activity,
                        mAdConfig,
                        bannerAdListener,
                        mInitListener
                );
            }
        });
    }

    @Override
    public void bannerHidden(final Activity activity) {
        // No config check here, so hiding is attempted even before initAdSDK.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdmobBannerAdAdapter.getInstance().hidden(activity);
            }
        });
    }

    //**************** For Banner 扩展 ****************
    public void setBannerVisibility(int visibility) {
        // These banner helpers call the banner adapter directly on the calling thread, without the
        // config check or the runOnUiThread step that bannerShow uses.
        AdmobBannerAdAdapter.getInstance().setVisibility(visibility);
    }

    public int getBannerVisibility() {
        return AdmobBannerAdAdapter.getInstance().getVisibility();
    }

    public void startBannerAutoFresh(final Activity activity) {
        AdmobBannerAdAdapter.getInstance().startAutoRefresh(activity);
    }

    public void stopBannerAutoFresh(Activity activity) {
        AdmobBannerAdAdapter.getInstance().stopAutoRefresh(activity);
    }

    public void setRefreshSeconds(int autoFreshTime) {
        AdmobBannerAdAdapter.getInstance().setRefreshSeconds(autoFreshTime);
    }

    // ** 重新设置广告ID **
    public void reSetAdmobInterAdID(String interAdID) {
        // Changes the shared config in place, so the next interstitialLoad and interstitial show
        // calls read the new id; before initAdSDK there is no config and the id is dropped, and
        // passing null makes those calls log and return.
        if (this.mAdConfig != null) {
            this.mAdConfig.interstitial.admobUnitId = interAdID;
        }
    }

    public void reSetAdmobRewardAdID(String interAdID) {
        // Same in-place update for the reward unit, read by rewardLoad and the reward show calls.
        if (this.mAdConfig != null) {
            this.mAdConfig.reward.admobUnitId = interAdID;
        }
    }

    //**************** MRECS ****************
    @Override
    public void mrecsShow(Activity activity, LiMrecAdListener mrecsAdListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.mrecs.adUnitId == null) {
            AptLog.i(TAG, "mrecs 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void mrecsHidden(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    //**************** Interstitial ****************
    @Override
    public void interstitialLoad(
            final Activity activity,
            final PluInterstitialAdLoadListener interstitialAdLoadListener
    ) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        // Reads admobUnitId, the same field that reSetAdmobInterAdID writes.
        if (mAdConfig.interstitial.admobUnitId == null) {
            AptLog.i(TAG, "admob interstital 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdmobInterstitialAdManager.getInstance().load(
                        activity,
                        mAdConfig,
                        interstitialAdLoadListener,
                        mInitListener
                );
            }
        });
    }

    @Override
    public void interstitialLoadone(
            final Activity activity,
            final PluInterstitialAdLoadListener interstitialAdLoadListener
    ) {
    }

    @Override
    public void interstitialLoadtwo(
            final Activity activity,
            final PluInterstitialAdLoadListener interstitialAdLoadListener
    ) {
    }

    @Override
    public void interstitialShow(
            final Activity activity,
            final RepInterstitialAdShowListener interstitialAdShowListener
    ) {
        // Same guards as interstitialLoad: a null config or unit id means the show listener is
        // never called.
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.interstitial.admobUnitId == null) {
            AptLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A plain show uses the scene id "show", so it reaches the manager exactly as
                // interstitialShowWithSceneID("show", ...) would.
                AdmobInterstitialAdManager.getInstance().showWithSceneID(
                        "show",
                        activity,
                        mAdConfig,
                        interstitialAdShowListener,
                        mInitListener
                );
            }
        });
    }

    @Override
    public void interstitialShowWithSceneIDone(
            final String sceneId,
            final Activity activity,
            final RepInterstitialAdShowListener interstitialAdShowListener
    ) {
    }

    @Override
    public void interstitialShowWithSceneIDtwo(
            final String sceneId,
            final Activity activity,
            final RepInterstitialAdShowListener interstitialAdShowListener
    ) {
    }

    @Override
    public void interstitialShowWithSceneID(
            final String sceneID,
            final Activity activity,
            final RepInterstitialAdShowListener interstitialAdShowListener
    ) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.interstitial.admobUnitId == null) {
            AptLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The caller's sceneID is passed through as given, including null, since only the
                // config and unit id are checked.
                AdmobInterstitialAdManager.getInstance().showWithSceneID(
                        sceneID,
                        activity,
                        mAdConfig,
                        interstitialAdShowListener,
                        mInitListener
                );
            }
        });
    }

    @Override
    public void interstitialAdShowWithSceneIDall(
            final String sceneID,
            final Activity activity,
            final RepInterstitialAdShowListener interstitialAdShowListener
    ) {
    }


    //**************** Reward ****************
    @Override
    public void rewardLoad(
            final Activity activity,
            final EpiRewardAdLoadListener rewardAdLoadListener
    ) {
        // Reward calls check mAdConfig.reward.admobUnitId, the field that reSetAdmobRewardAdID
        // writes.
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.reward.admobUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Receives the shared config object itself, which reSetAdmobRewardAdID edits in
                // place.
                AdmobRewardAdManager.getInstance().load(activity, mAdConfig, rewardAdLoadListener, mInitListener);
            }
        });
    }

    @Override
    public void rewardLoadtwo(
            final Activity activity,
            final EpiRewardAdLoadListener rewardAdLoadListener
    ) {
    }


    @Override
    public void rewardShow(
            final Activity activity,
            final SteRewardAdShowListener rewardAdShowListener
    ) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.reward.admobUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike interstitialShow, which passes "show", the plain reward show passes an
                // empty scene id.
                AdmobRewardAdManager.getInstance().showWithSceneID(
                        "",
                        activity,
                        mAdConfig,
                        rewardAdShowListener,
                        mInitListener
                );
            }
        });
    }

    @Override
    public void rewardShowWithSceneId(
            final String sceneId,
            final Activity activity,
            final SteRewardAdShowListener rewardAdShowListener
    ) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.reward.admobUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // sceneId goes to the manager as given, which is the only difference from
                // rewardShow.
                AdmobRewardAdManager.getInstance().showWithSceneID(
                        sceneId,
                        activity,
                        mAdConfig,
                        rewardAdShowListener,
                        mInitListener
                );
            }
        });
    }

    @Override
    public void rewardShowWithSceneIdall(
            final String sceneId,
            final Activity activity,
            final SteRewardAdShowListener rewardAdShowListener
    ) {
    }


    //**************** For Interstitial 扩展 ****************
    public void destroyInterstitial() {
        // Delegates destruction to the interstitial manager with no config check; mAdConfig is
        // left unchanged, so later loads still pass the guards.
        AdmobInterstitialAdManager.getInstance().destroy();
    }

    //**************** For Reward 扩展 ****************
    public void destroyReward() {
        // Same for the reward manager.
        AdmobRewardAdManager.getInstance().destroy();
    }

}
