/*
 * Connects the app's ad layer to the AppLovin MAX SDK. initAdSDK stores the config and init
 * listener, sets up and starts the SDK, and reports an init event once the SDK calls back. Every
 * later banner, MREC, interstitial or reward call first checks that stored config, then hands the
 * work to a per-format manager singleton, usually posted to the UI thread. There are three
 * interstitial slots (primary, one, two) and two reward slots (primary, one). Two static queues of
 * ad-unit tags, together with the A/B test string, decide which slot a scene-based show uses, and
 * each such show consumes one queue entry. Calls made before initAdSDK only log and return.
 */
package com.zaldetec.juggle.ad.almax.mediation;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.BAdBaseInterface;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.banner.AlBannerAdListener;
import com.zaldetec.juggle.ad.almax.type.banner.DeBannerAdAdapter;
import com.zaldetec.juggle.ad.almax.type.interstitial.OneOrnInterstitialAdMaxManager;
import com.zaldetec.juggle.ad.almax.type.interstitial.OrnInterstitialAdMaxManager;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.TwoOrnInterstitialAdMaxManager;
import com.zaldetec.juggle.ad.almax.type.merc.LiMrecAdListener;
import com.zaldetec.juggle.ad.almax.type.merc.WrMrecAdAdapter;
import com.zaldetec.juggle.ad.almax.type.reward.EpiRewardAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.reward.OnePaRewardAdMaxManager;
import com.zaldetec.juggle.ad.almax.type.reward.PaRewardAdMaxManager;
import com.zaldetec.juggle.ad.almax.type.reward.SteRewardAdShowListener;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.StringUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. All of its methods share the two instance fields below, so the config
 * set by the last initAdSDK call applies to every later load or show.
 */
public class KatAdALMaxAdapter implements BAdBaseInterface {
    private static final String TAG = KatAdALMaxAdapter.class.getSimpleName();
    /**
     * Stays null until initAdSDK runs, and each load or show guard checks it. The managers receive
     * this same object on every call, so the reSet methods below change what later loads and shows
     * see without another init.
     */
    private WAdConfig mAdConfig;
    /**
     * Not used by this class itself; each manager call receives it so the managers can report
     * through the same listener.
     */
    private StrAdInitStatusListener mInitListener;


    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once even when several threads call it.
     */
    private static class SingletonHolder {
        private static KatAdALMaxAdapter instance = new KatAdALMaxAdapter();
    }

    /**
     * Private, so getInstance is the only way to reach the adapter.
     */
    private KatAdALMaxAdapter(){

    }

    public static KatAdALMaxAdapter getInstance(){
        return KatAdALMaxAdapter.SingletonHolder.instance;
    }

    /**
     * Writes the new unit id straight into the shared config and raises isInterReset. Before
     * initAdSDK the config is null, so the call silently does nothing.
     */
    public void reSetInterAdID(String adunitid) {
        if(mAdConfig != null) {
            mAdConfig.interstitial.max.adUnitId = adunitid;
            mAdConfig.interstitial.max.isInterReset = true;
        }
    }

    /**
     * Same as reSetInterAdID, but for the primary reward unit and its isRewardReset flag. It has
     * no effect before init.
     */
    public void reSetRewardAdID(String adunitid) {
        if(mAdConfig != null) {
            mAdConfig.reward.max.adUnitId = adunitid;
            mAdConfig.reward.max.isRewardReset = true;
        }
    }

    /**
     * Passes the caller's comma-separated unit ids to the SDK as the extra parameter
     * "disable_b2b_ad_unit_ids", on the SDK instance returned for this context.
     */
    public void disableSequentialCache(Activity context, String adUnitIds) {
        AppLovinSdk.getInstance( context ).getSettings().setExtraParameter( "disable_b2b_ad_unit_ids", adUnitIds);
    }

    public void disableAutoRetryByAdFormats(Activity context, String adFormats) {
        // The literal "all" is replaced by the banner, interstitial and rewarded format labels
        // joined by commas. MREC is not part of that expansion, and any other value is passed
        // through unchanged.
        if(StringUtils.equals("all", adFormats)) {
            adFormats = MaxAdFormat.BANNER.getLabel() + "," + MaxAdFormat.INTERSTITIAL.getLabel() + "," + MaxAdFormat.REWARDED.getLabel();
        }
        AppLovinSdk.getInstance( context ).getSettings().setExtraParameter( "disable_auto_retry_ad_formats", adFormats);
    }

    @Override
    public void initAdSDK(final Activity context, WAdConfig adConfig, final StrAdInitStatusListener initListener) {
        // Both fields are stored before the SDK starts, so load and show calls pass their null
        // guard even while initialisation is still running.
        mAdConfig = adConfig;
        mInitListener = initListener;

        // The string "selective" in adUnitId2 picks the limited start-up path. The list holds the
        // banner, primary interstitial and primary reward unit ids in that order; the MREC unit is
        // not included, and a unit missing from the config goes in as null.
        if("selective".equals(adConfig.interstitial.max.adUnitId2)) {
            final AppLovinSdkSettings settings = new AppLovinSdkSettings( context );
            List<String> adList = new ArrayList<>();

            adList.add( adConfig.banner.adUnitId );
            adList.add( adConfig.interstitial.max.adUnitId );
            adList.add( adConfig.reward.max.adUnitId );

            settings.setInitializationAdUnitIds( adList );
            // Create the SDK instance limited to the configured ad units
            AppLovinSdk.getInstance( settings, context).setMediationProvider( AppLovinMediationProvider.MAX );

        } else {
            // Default path: the SDK instance for this context is used with no list of start-up
            // units.
            AppLovinSdk.getInstance( context ).setMediationProvider( AppLovinMediationProvider.MAX );
        }

        // Verbose logging, the creative debugger and the SDK exception handler all follow
        // AptLog.debug, so they are on only when that flag is set.
        AppLovinSdk.getInstance( context ).getSettings().setVerboseLogging( AptLog.debug );
        AppLovinSdk.getInstance( context ).getSettings().setCreativeDebuggerEnabled(AptLog.debug);

        AppLovinSdk.getInstance( context ).getSettings().setExceptionHandlerEnabled(AptLog.debug);
        // Initialisation is asynchronous. The listener below fires later, while the code after
        // this call runs at once.
        AppLovinSdk.initializeSdk( context, new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized, report the result
                if(configuration.getConsentDialogState() != AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN) {
                    // Both branches report success together with the country code. They differ
                    // only in the flag given to initStates: a known consent-dialog state sends the
                    // "true" event, and UNKNOWN sends the "false" one.
                    initListener.adSDKInitResult(true, configuration.getCountryCode());
                    initStates(true, context);
                } else {
                    initListener.adSDKInitResult(true, configuration.getCountryCode());
                    initStates(false, context);
                }
            }
        } );

        // The user identifier is set right after starting the SDK, without waiting for the
        // callback, and is skipped when distinctId returns null.
        String thinkingID = GlDataManager.thinking.distinctId();
        if(thinkingID != null) {
            AppLovinSdk.getInstance( context ).setUserIdentifier(thinkingID);
        }
    }

    @Override
    public boolean getReadyByAdType(String adType) {
        // "reward" asks the primary reward manager, "inter" asks the primary interstitial manager,
        // and any other type gives false. Null also gives false, because equals is called on the
        // literal.
        return "reward".equals(adType)? PaRewardAdMaxManager.getInstance().isReady():("inter".equals(adType)?OrnInterstitialAdMaxManager.getInstance().isReady():false);
    }

    @Override
    public boolean getReadyByAdTypeone(String adType) {
        // Same mapping as getReadyByAdType, except "inter" asks interstitial slot one; "reward"
        // still asks the primary reward manager.
        return "reward".equals(adType)? PaRewardAdMaxManager.getInstance().isReady():("inter".equals(adType)?OneOrnInterstitialAdMaxManager.getInstance().isReady():false);
    }

    @Override
    public boolean getReadyByAdTypetwo(String adType) {
        // Same mapping as getReadyByAdType, except "inter" asks interstitial slot two; "reward"
        // still asks the primary reward manager.
        return "reward".equals(adType)? PaRewardAdMaxManager.getInstance().isReady():("inter".equals(adType)?TwoOrnInterstitialAdMaxManager.getInstance().isReady():false);
    }

    /**
     * Builds the "s_moudle_ad_init" event. Both branches write the fixed version, a result string,
     * platform "max", the source value and the network type; only the true branch adds the
     * configured unit ids. In the true branch the event is sent after the try block with whatever
     * fields were written, while in the false branch the send sits inside the try block.
     */
    public void initStates(Boolean result, Activity context) {
        JSONObject data = null;
        if(result) {
            data = new JSONObject();
            try {
                data.put("s_moudle_version", "12.0.0.0");
                data.put("s_moudle_result", "true");
                data.put("s_moudle_platform", "max");
                data.put("s_from", VSPUtils.getInstance().getsFrom());
                data.put("s_network_state", EmmInitInfoUtils.getNetworkType(context));
                // The null check allows initStates to be called on its own. Through initAdSDK the
                // config has always been stored before the callback runs.
                if(mAdConfig != null) {
                    // Each unit id key is written only when its id is non-null, so an unconfigured
                    // unit leaves its key out of the event.
                    if(mAdConfig.banner.adUnitId != null) {
                        data.put("s_moudle_adunit_banner", mAdConfig.banner.adUnitId);
                    }
                    if(mAdConfig.interstitial.max.adUnitId != null) {
                        data.put("s_moudle_adunit_insert", mAdConfig.interstitial.max.adUnitId);
                    }
                    if(mAdConfig.reward.max.adUnitId !=  null) {
                        data.put("s_moudle_adunit_reward", mAdConfig.reward.max.adUnitId);
                    }
                }
            } catch (JSONException ignored) {
            }
            GlDataManager.thinking.eventTracking("s_moudle_ad_init", data);
        } else {
            data = new JSONObject();
            try {
                data.put("s_moudle_version", "12.0.0.0");
                data.put("s_moudle_result", "false");
                data.put("s_moudle_platform", "max");
                data.put("s_from", VSPUtils.getInstance().getsFrom());
                data.put("s_network_state", EmmInitInfoUtils.getNetworkType(context));
                GlDataManager.thinking.eventTracking("s_moudle_ad_init", data);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void bannerShow(final Activity context, final AlBannerAdListener bannerAdListener) {
        // Guard shared by every show and load below: without init, or without a unit id for this
        // format, the call logs and returns, and the listener is not called here.
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.banner.adUnitId == null) {
            AptLog.i(TAG, "banner 广告位为空！！！");
            return;
        }

        // Banner work touches views, so it is posted to the UI thread; the method itself may be
        // called from any thread.
        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                DeBannerAdAdapter.getInstance().show(context, mAdConfig, bannerAdListener, mInitListener);
            }
        });
    }

    @Override
    public void bannerHidden(final Activity context) {
        // Hiding is posted to the UI thread, like showing. It has no config guard, so it can run
        // before init.
        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                DeBannerAdAdapter.getInstance().hidden(context);
            }
        });
    }

    /**
     * The visibility and refresh helpers below call the banner adapter directly on the caller's
     * thread, with no config check.
     */
    public void setBannerVisibility(int visibility) {
        DeBannerAdAdapter.getInstance().setVisibility(visibility);
    }

    public int getBannerVisibility() {
        return DeBannerAdAdapter.getInstance().getVisibility();
    }

    /**
     * Starting and stopping automatic banner refresh both go straight to the banner adapter with
     * the given activity.
     */
    public void startBannerAutoFresh(final Activity context) {
        DeBannerAdAdapter.getInstance().startAutoRefresh(context);
    }

    public void stopBannerAutoFresh(final Activity context) {
        DeBannerAdAdapter.getInstance().stopAutoRefresh(context);
    }

    /**
     * The refresh period in seconds goes straight to the banner adapter, which applies it to later
     * refreshes.
     */
    public void setRefreshSeconds(int seconds) {

        DeBannerAdAdapter.getInstance().setRefreshSeconds(seconds);
    }

    @Override
    public void mrecsShow(final Activity context, final LiMrecAdListener mrecsAdListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        // MREC has its own unit id in the config, which is separate from the banner id checked in
        // bannerShow.
        if(mAdConfig.mrecs.adUnitId == null) {
            AptLog.i(TAG, "mrecs 广告位为空！！！");
            return;
        }

        // Posted to the UI thread for the same view reason as the banner.
        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                WrMrecAdAdapter.getInstance().show(context, mAdConfig, mrecsAdListener, mInitListener);
            }
        });
    }

    @Override
    public void mrecsHidden(final Activity context) {
        // Hiding is posted to the UI thread, like the banner's, and is not guarded on the config.
        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                WrMrecAdAdapter.getInstance().hidden(context);
            }
        });
    }

    @Override
    public void interstitialLoad(final Activity context, final PluInterstitialAdLoadListener interstitialAdLoadListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        // All three interstitial slots are guarded on the primary interstitial unit id; no
        // per-slot id is checked here.
        if(mAdConfig.interstitial.max.adUnitId == null) {
            AptLog.i(TAG, "max interstital 广告位为空！！！");
            return;
        }

        // Only the primary slot's load is posted to the UI thread.
        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                OrnInterstitialAdMaxManager.getInstance().load(context, mAdConfig, interstitialAdLoadListener, mInitListener);
            }
        });
    }

    @Override
    public void interstitialLoadone(final Activity context, final PluInterstitialAdLoadListener interstitialAdLoadListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.interstitial.max.adUnitId == null) {
            AptLog.i(TAG, "max interstital 广告位为空！！！");
            return;
        }

        // Unlike interstitialLoad, the slot-one load runs on whatever thread called this method.
        OneOrnInterstitialAdMaxManager.getInstance().load(context, mAdConfig, interstitialAdLoadListener, mInitListener);
    }

    @Override
    public void interstitialLoadtwo(final Activity context, final PluInterstitialAdLoadListener interstitialAdLoadListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.interstitial.max.adUnitId == null) {
            AptLog.i(TAG, "max interstital 广告位为空！！！");
            return;
        }

        // The slot-two load also runs on the calling thread.
        TwoOrnInterstitialAdMaxManager.getInstance().load(context, mAdConfig, interstitialAdLoadListener, mInitListener);
    }

    @Override
    public void interstitialShow(final Activity context, final RepInterstitialAdShowListener interstitialAdShowListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.interstitial.max.adUnitId == null) {
            AptLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }

        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Plain show without a scene id, always on the primary slot.
                OrnInterstitialAdMaxManager.getInstance().show(context, mAdConfig, interstitialAdShowListener, mInitListener);
            }
        });
    }

    @Override
    public void interstitialShowWithSceneID(final String sceneID, final Activity context, final RepInterstitialAdShowListener interstitialAdShowListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.interstitial.max.adUnitId == null) {
            AptLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }

        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Primary slot, with the scene id passed through to the manager.
                OrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
            }
        });
    }

    @Override
    public void interstitialShowWithSceneIDone(final String sceneID, final Activity context, final RepInterstitialAdShowListener interstitialAdShowListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.interstitial.max.adUnitId == null) {
            AptLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }

        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Slot-one manager, with the scene id passed through.
                OneOrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
            }
        });
    }

    @Override
    public void interstitialShowWithSceneIDtwo(final String sceneID, final Activity context, final RepInterstitialAdShowListener interstitialAdShowListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.interstitial.max.adUnitId == null) {
            AptLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }

        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Slot-two manager, with the scene id passed through.
                TwoOrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
            }
        });
    }

    /**
     * Queue of interstitial tags read by interstitialAdShowWithSceneIDall. In this class only its
     * head is read and removed. It is static and public, so all callers share one queue.
     */
    public static List<String> iAdunitList = new ArrayList<>();
    @Override
    public void interstitialAdShowWithSceneIDall(final String sceneID, final Activity context, final RepInterstitialAdShowListener interstitialAdShowListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.interstitial.max.adUnitId == null) {
            AptLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }
        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // The A/B test string is read inside the runnable, at show time, so a change after
                // the call was posted still takes effect.
                String abtest = VSPUtils.getInstance().getAbTest();
                AptLog.i(TAG, "bx0918list abtest ："+abtest);
                // Queue mode: a tag containing "adunit1", "adunit2" or "adunit3" picks the
                // primary, slot-one or slot-two manager. For example, with the queue ["adunit2",
                // "adunit1"] the first call shows slot one and leaves ["adunit1"], the next shows
                // the primary slot, and a third call finds the queue empty and uses bxplan10.
                if(abtest.contains("bx0912list")) {
                    if(iAdunitList.size()> 0) {
                        String adunit = iAdunitList.get(0);
                        AptLog.i(TAG, "bx0912list interstital adunit ："+adunit);
                        if(adunit.contains("adunit1")){
                            AptLog.i(TAG, "bx0912list show adunit1 ："+adunit);
                            OrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
                        } else if(adunit.contains("adunit2")){
                            AptLog.i(TAG, "bx0912list show adunit2 ："+adunit);
                            OneOrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
                        }else if(adunit.contains("adunit3")){
                            AptLog.i(TAG, "bx0912list show adunit3 ："+adunit);
                            TwoOrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
                        } else {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("iAdunitList", iAdunitList.toString());
                                data.put("adunit", adunit);
                                GlDataManager.thinking.eventTracking("s_ad_bx0912list", data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The head is removed whether or not it matched, so each call consumes
                        // exactly one entry.
                        iAdunitList.remove(0);
                    } else {
                        AptLog.i(TAG, "bx0912list interstital 兜底");
                        bxplan10(sceneID, context, interstitialAdShowListener);
                    }
                } else {
                    // Matches if the string contains "bx0928listi" or equals one of the four
                    // listed values. Only "adunit1" and "adunit2" tags are recognised; any other
                    // tag is dropped with nothing shown, and an empty queue falls back to
                    // bxplan10.
                    if (abtest.contains("bx0928listi") || StringUtils.equals(abtest,"bx3009") || StringUtils.equals(abtest,"bx3103") || StringUtils.equals(abtest,"bx320010") || StringUtils.equals(abtest,"bx320011")) {
                        if(iAdunitList.size() > 0) {
                            String adunit = iAdunitList.get(0);
                            AptLog.i(TAG, "bx0928list interstital adunit ："+adunit);

                            if(adunit.contains("adunit1")){
                                AptLog.i(TAG, "bx0928list show adunit1 ："+adunit);
                                OrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
                            } else if(adunit.contains("adunit2")){
                                AptLog.i(TAG, "bx0928list show adunit2 ："+adunit);
                                OneOrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
                            }
                            iAdunitList.remove(0);
                        } else {
                            AptLog.i(TAG, "bx0928list interstital 兜底");
                            bxplan10(sceneID, context, interstitialAdShowListener);
                        }
                    } else if(abtest.contains("bx0928list4") || StringUtils.equals(abtest,"bx3106")) {
                        // Recognises all three tags. Unlike the other queue modes, an empty queue
                        // falls back to the primary slot alone, with no chain to the other slots.
                        if(iAdunitList.size()> 0) {
                            String adunit = iAdunitList.get(0);
                            if(adunit.contains("adunit1")){
                                AptLog.i(TAG, "bx0928list4 show adunit1 ："+adunit);
                                OrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
                            } else if(adunit.contains("adunit2")){
                                AptLog.i(TAG, "bx0928list4 show adunit2 ："+adunit);
                                OneOrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
                            } else if(adunit.contains("adunit3")){
                                AptLog.i(TAG, "bx0928list4 show adunit3 ："+adunit);
                                TwoOrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
                            }
                            iAdunitList.remove(0);
                        } else {
                            AptLog.i(TAG, "bx0928list interstital 兜底");
                            OrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
                        }
                    } else {
                        // Any other A/B value ignores the queue and uses the primary slot.
                        AptLog.i(TAG, "plan10 interstital");
                        OrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
                    }
                }
            }
        });
    }

    /**
     * Always asks the primary slot to show first. If the primary then reports neither isReady()
     * nor its isReadyState flag, slot one is shown if it is ready, otherwise slot two if it is
     * ready; if none is ready, the method only logs.
     */
    public void bxplan10(String sceneID, Activity context, RepInterstitialAdShowListener interstitialAdShowListener) {
        OrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
        if(!OrnInterstitialAdMaxManager.getInstance().isReady() && !OrnInterstitialAdMaxManager.getInstance().isReadyState) {
            AptLog.i(TAG, "bx0912list interstital plad0 isReady ："+OrnInterstitialAdMaxManager.getInstance().isReady()+" isShow ："+OrnInterstitialAdMaxManager.getInstance().isReadyState);
            if(OneOrnInterstitialAdMaxManager.getInstance().isReady()) {
                OneOrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
            } else {
                AptLog.i(TAG, "bx0912list interstital plad1 no ready！！！");
                if(TwoOrnInterstitialAdMaxManager.getInstance().isReady()) {
                    TwoOrnInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID, context, mAdConfig, interstitialAdShowListener, mInitListener);
                }
                // Logged after the slot-two check whatever its outcome, including when slot two
                // did show.
                AptLog.i(TAG, "bx0912list interstital plad2 no ready！！！");
            }
        }
    }

    @Override
    public void rewardLoad(final Activity context, final EpiRewardAdLoadListener rewardAdLoadListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.reward.max.adUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Primary reward load, posted to the UI thread.
                PaRewardAdMaxManager.getInstance().load(context, mAdConfig, rewardAdLoadListener, mInitListener);
            }
        });
    }

    @Override
    public void rewardLoadtwo(final Activity context, final EpiRewardAdLoadListener rewardAdLoadListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.reward.max.adUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        // Despite its name this loads the OnePa manager, the reward slot that the scene show calls
        // "adunit2", and it runs on the caller's thread rather than the UI thread.
        OnePaRewardAdMaxManager.getInstance().load(context, mAdConfig, rewardAdLoadListener, mInitListener);
    }

    @Override
    public void rewardShow(final Activity context, final SteRewardAdShowListener rewardAdShowListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.reward.max.adUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Plain reward show, always on the primary reward manager.
                PaRewardAdMaxManager.getInstance().show(context, mAdConfig, rewardAdShowListener, mInitListener);
            }
        });
    }


    /**
     * Reward counterpart of iAdunitList, consumed one entry per call by rewardShowWithSceneIdall
     * and shared by all callers.
     */
    public static List<String> rAdunitList = new ArrayList<>();
    @Override
    public void rewardShowWithSceneIdall(final String sceneId, final Activity context, final SteRewardAdShowListener rewardAdShowListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.reward.max.adUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }
        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                String abtest = VSPUtils.getInstance().getAbTest();
                // Queue mode for rewards: "adunit1" shows the primary reward manager and "adunit2"
                // shows OnePa. Other tags are removed without showing anything, and an empty queue
                // shows the primary.
                if(abtest.contains("bx0928listr")) {
                    if(rAdunitList.size() > 0) {
                        String adunit = rAdunitList.get(0);
                        AptLog.i(TAG, "bx0928listr interstital adunit ："+adunit);
                        if(adunit.contains("adunit1")){
                            AptLog.i(TAG, "bx0928listr show adunit1 ："+adunit);
                            PaRewardAdMaxManager.getInstance().showWithSceneID(sceneId, context, mAdConfig, rewardAdShowListener, mInitListener);
                        } else if(adunit.contains("adunit2")){
                            AptLog.i(TAG, "bx0928listr show adunit2 ："+adunit);
                            OnePaRewardAdMaxManager.getInstance().showWithSceneID(sceneId, context, mAdConfig, rewardAdShowListener, mInitListener);
                        }
                        rAdunitList.remove(0);
                    } else {
                        PaRewardAdMaxManager.getInstance().showWithSceneID(sceneId, context, mAdConfig, rewardAdShowListener, mInitListener);
                    }
                } else {
                    // Fallback mode: the primary is tried first. The method returns if the primary
                    // is ready or its isReadyState flag is set; otherwise OnePa is shown only when
                    // it reports ready.
                    if(abtest.contains("bx3108")) {
                        PaRewardAdMaxManager.getInstance().showWithSceneID(sceneId, context, mAdConfig, rewardAdShowListener, mInitListener);
                        if(PaRewardAdMaxManager.getInstance().isReady() || PaRewardAdMaxManager.getInstance().isReadyState) {
                            return;
                        }
                        if(OnePaRewardAdMaxManager.getInstance().isReady()) {
                            OnePaRewardAdMaxManager.getInstance().showWithSceneID(sceneId, context, mAdConfig, rewardAdShowListener, mInitListener);
                        }
                    } else {
                        // Any other A/B value shows the primary reward manager.
                        PaRewardAdMaxManager.getInstance().showWithSceneID(sceneId, context, mAdConfig, rewardAdShowListener, mInitListener);
                    }
                }
            }
        });
    }

    @Override
    public void rewardShowWithSceneId(final String sceneId, final Activity context, final SteRewardAdShowListener rewardAdShowListener) {
        if(mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if(mAdConfig.reward.max.adUnitId == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Always the primary reward manager, with no queue or A/B handling.
                PaRewardAdMaxManager.getInstance().showWithSceneID(sceneId, context, mAdConfig, rewardAdShowListener, mInitListener);
            }
        });
    }

    public void destroyInterstitial() {
        // Only the primary interstitial manager is destroyed here; slots one and two are not
        // touched by this method.
        OrnInterstitialAdMaxManager.getInstance().destroy();
    }

    public void destroyReward() {
        // Only the primary reward manager is destroyed; OnePa is not touched by this method.
        PaRewardAdMaxManager.getInstance().destroy();
    }

}
