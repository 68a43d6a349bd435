/*
 * Bridges a shared ad interface to the IronSource SDK. One process-wide instance keeps the config
 * and init listener given to initAdSDK. The banner, interstitial and reward methods that do work
 * check that config, then pass the call to the matching IronSource manager on the activity's UI
 * thread. initAdSDK must run first, because those methods return early while the config is null.
 * The show-with-scene methods store the latest scene ID in a public field that the impression
 * callback reads when it sends each paid impression to the init listener, the analytics, AppsFlyer
 * and, in the first 90 days after install, Firebase through a revenue cache kept in preferences.
 */
package com.zaldetec.juggle.ad.ironsource.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.BAdBaseInterface;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.banner.AlBannerAdListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.ad.almax.type.merc.LiMrecAdListener;
import com.zaldetec.juggle.ad.almax.type.reward.EpiRewardAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.reward.SteRewardAdShowListener;
import com.zaldetec.juggle.ad.ironsource.type.banner.IronSourceBannerAdAdapter;
import com.zaldetec.juggle.ad.ironsource.type.interstitial.IronSourceInterstitialAdManager;
import com.zaldetec.juggle.ad.ironsource.type.reward.IronSourceRewardAdManager;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KatAdIronSourceAdapter implements BAdBaseInterface, ImpressionDataListener {
    private static final String TAG = KatAdIronSourceAdapter.class.getSimpleName();

    private WAdConfig mAdConfig;
    /**
     * Holds the last scene ID set by a show-with-scene call, the extension entries included. Plain
     * interstitialShow and rewardShow leave it unchanged, so revenue from them is tagged with the
     * scene set before, or with "default".
     */
    public String sceneIDStr = "default";

    /**
     * Set by initAdSDK and passed to every manager; onImpressionSuccess also reports revenue
     * through it.
     */
    private StrAdInitStatusListener mInitListener;

    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * JVM class initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static KatAdIronSourceAdapter instance = new KatAdIronSourceAdapter();
    }

    private KatAdIronSourceAdapter() {

    }

    public static KatAdIronSourceAdapter getInstance() {
        return KatAdIronSourceAdapter.SingletonHolder.instance;

    }

    @Override
    public void initAdSDK(final Activity activity, WAdConfig config, final StrAdInitStatusListener initListener) {
        // Both are stored before validation, so a failed call still replaces any earlier config
        // and listener; after a null config the load and show methods return early.
        mAdConfig = config;
        mInitListener = initListener;

        // An empty app key counts as failure: the listener hears false at once, with the ISO
        // country, and the failed-init event is tracked.
        if (activity == null || config == null || TextUtils.isEmpty(config.ironsSourceAppkey)) {
            initListener.adSDKInitResult(false, EmmInitInfoUtils.getISOCountry());
            initStates(false,activity);
            return;
        }
        //设置 ad 收入回调
        IronSource.addImpressionDataListener(this);

        // The impression listener is registered before init. The analytics distinct ID becomes the
        // IronSource user ID only when it is non-empty; otherwise no user ID is set here.
        String uuid = GlDataManager.thinking.distinctId();
        if (!TextUtils.isEmpty(uuid)) {
            IronSource.setUserId(uuid);
        }
        //执行初始化
        IronSource.init(activity, mAdConfig.ironsSourceAppkey, () ->
        {
            //初始化完成回调
            initListener.adSDKInitResult(true, EmmInitInfoUtils.getISOCountry());
            // Success is reported from the completion callback given to IronSource.init, not when
            // init returns.
            initStates(true,activity);
        });
    }

    //上传广告初始化状态
    public void initStates(Boolean status, Activity activity) {
        // Both branches build the same s_moudle_ad_init payload and differ only in the result
        // string; the version is a fixed string, not read from the SDK.
        if (status == true) {
            JSONObject initData = new JSONObject();
            try {
                String version = "7.3.0.8";
                String adsdk = "ironsource";
                initData.put("s_moudle_version", version);
                initData.put("s_moudle_result", "true");
                initData.put("s_moudle_platform", adsdk);
                initData.put("s_from", VSPUtils.getInstance().getsFrom());
                initData.put("s_network_state", EmmInitInfoUtils.getNetworkType(activity));
            } catch (JSONException ignored) {
            }
            // This send sits after the catch, so the success event goes out even if a put threw,
            // while the failure branch sends only when every put succeeded.
            GlDataManager.thinking.eventTracking("s_moudle_ad_init", initData);
        } else {
            JSONObject initData = new JSONObject();
            try {
                String version = "7.3.0.8";
                String adsdk = "ironsource";
                initData.put("s_moudle_version", version);
                initData.put("s_moudle_result", "false");
                initData.put("s_moudle_platform", adsdk);
                initData.put("s_from", VSPUtils.getInstance().getsFrom());
                initData.put("s_network_state", EmmInitInfoUtils.getNetworkType(activity));
                GlDataManager.thinking.eventTracking("s_moudle_ad_init", initData);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void mrecsShow(Activity activity, LiMrecAdListener bannerAdListener) {

    }

    @Override
    public void mrecsHidden(Activity activity) {

    }

    @Override
    public void bannerShow(final Activity activity, final AlBannerAdListener bannerAdListener) {
        // mAdConfig stays null until initAdSDK receives a non-null config; in that case the method
        // logs and returns without calling bannerAdListener.
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }

        // Only the banner path checks its own ad unit ID; the interstitial and reward paths below
        // check only the app key.
        if (mAdConfig.banner.adUnitId == null) {
            AptLog.i(TAG, "banner 广告位为空！！！");
            return;
        }
        // The manager call runs later on the UI thread and reads mAdConfig and mInitListener then,
        // not at the time of this call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSourceBannerAdAdapter.getInstance().show(activity, mAdConfig, bannerAdListener, mInitListener);
            }
        });

    }

    @Override
    public void bannerHidden(final Activity activity) {
        // Unlike bannerShow, this makes no config check and always posts the hide to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSourceBannerAdAdapter.getInstance().hidden(activity);
            }
        });
    }

    public void setBannerVisibility(int visibility) {
        IronSourceBannerAdAdapter.getInstance().setVisibility(visibility);
    }

    public int getBannerVisibility() {
        return IronSourceBannerAdAdapter.getInstance().getVisibility();
    }

    public void startBannerAutoFresh(final Activity activity) {
        IronSourceBannerAdAdapter.getInstance().startAutoRefresh(activity);
    }

    public void stopBannerAutoFresh(Activity activity) {
        IronSourceBannerAdAdapter.getInstance().stopAutoRefresh(activity);
    }

    public void setRefreshSeconds(int refreshSeconds) {
        IronSourceBannerAdAdapter.getInstance().setRefreshSeconds(refreshSeconds);
    }

    @Override
    public void interstitialLoad(final Activity activity, final PluInterstitialAdLoadListener interstitialAdLoadListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }

        // Only the app key is checked here, not an interstitial unit ID.
        if (mAdConfig.ironsSourceAppkey == null) {
            AptLog.i(TAG, "is interstital 广告位为空！！！");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSourceInterstitialAdManager.getInstance().load(activity, mAdConfig, interstitialAdLoadListener, mInitListener);
            }
        });

    }

    @Override
    public void interstitialLoadone(final Activity activity, final PluInterstitialAdLoadListener interstitialAdLoadListener) {

    }

    @Override
    public void interstitialLoadtwo(final Activity activity, final PluInterstitialAdLoadListener interstitialAdLoadListener) {

    }

    @Override
    public void interstitialShow(final Activity activity, final RepInterstitialAdShowListener interstitialAdShowListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.ironsSourceAppkey == null) {
            AptLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Plain show passes the literal scene "show" to the manager but does not update
                // sceneIDStr, so revenue reporting keeps the previous scene.
                IronSourceInterstitialAdManager.getInstance().showWithSceneID("show", activity, mAdConfig, interstitialAdShowListener, mInitListener);
            }
        });
    }

    @Override
    public void interstitialShowWithSceneID(final String sceneID, final Activity activity, final RepInterstitialAdShowListener interstitialAdShowListener) {
        // The scene is stored before the checks, so it changes even when the call then returns
        // early; rewardShowWithSceneId stores it only after its checks pass.
        sceneIDStr = sceneID;
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.ironsSourceAppkey == null) {
            AptLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSourceInterstitialAdManager.getInstance().showWithSceneID(sceneID, activity, mAdConfig, interstitialAdShowListener, mInitListener);
            }
        });
    }

    /**
     * This entry and the next two only record the scene ID for revenue tagging; no ad is loaded or
     * shown and the listener is never called.
     */
    @Override
    public void interstitialShowWithSceneIDone(final String sceneId, final Activity activity, final RepInterstitialAdShowListener interstitialAdShowListener) {
        //拓展接口
        sceneIDStr = sceneId;
    }

    @Override
    public void interstitialShowWithSceneIDtwo(final String sceneId, final Activity activity, final RepInterstitialAdShowListener interstitialAdShowListener) {
        sceneIDStr = sceneId;
    }

    @Override
    public void interstitialAdShowWithSceneIDall(final String sceneID, final Activity activity, final RepInterstitialAdShowListener interstitialAdShowListener) {
        sceneIDStr = sceneID;
    }

    @Override
    public void rewardLoad(final Activity activity, final EpiRewardAdLoadListener rewardAdLoadListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.ironsSourceAppkey == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSourceRewardAdManager.getInstance().load(activity, mAdConfig, rewardAdLoadListener, mInitListener);
            }
        });
    }

    @Override
    public void rewardLoadtwo(final Activity activity, final EpiRewardAdLoadListener rewardAdLoadListener) {

    }

    @Override
    public void rewardShow(final Activity activity, final SteRewardAdShowListener rewardAdShowListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.ironsSourceAppkey == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reward show likewise sends the literal scene "show" and leaves sceneIDStr as it
                // was.
                IronSourceRewardAdManager.getInstance().showWithSceneID("show", activity, mAdConfig, rewardAdShowListener, mInitListener);
            }
        });
    }

    @Override
    public void rewardShowWithSceneId(final String sceneId, final Activity activity, final SteRewardAdShowListener rewardAdShowListener) {
        if (mAdConfig == null) {
            AptLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (mAdConfig.ironsSourceAppkey == null) {
            AptLog.i(TAG, "reward 广告位为空！！！");
            return;
        }
        // Stored only after both checks pass, unlike interstitialShowWithSceneID.
        sceneIDStr = sceneId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSourceRewardAdManager.getInstance().showWithSceneID(sceneId, activity, mAdConfig, rewardAdShowListener, mInitListener);
            }
        });
    }

    /**
     * Extension entry that only records the scene ID.
     */
    @Override
    public void rewardShowWithSceneIdall(final String sceneId, final Activity activity, final SteRewardAdShowListener rewardAdShowListener) {
        //扩展接口
        sceneIDStr = sceneId;
    }

    public void destroyInterstitial() {
        IronSourceInterstitialAdManager.getInstance().destroy();
    }

    public void destroyReward() {
        IronSourceRewardAdManager.getInstance().destroy();
    }

    /**
     * These pass the host activity's resume and pause on to IronSource; nothing in this class
     * calls them, so the host has to.
     */
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public boolean getReadyByAdType(String type) {
        // Matches the exact strings "reward" and "inter"; any other value, "interstitial" or null
        // included, returns false.
        if ("reward".equals(type)) {
            return IronSourceRewardAdManager.getInstance().isReady();
        }

        if ("inter".equals(type)) {
            return IronSourceInterstitialAdManager.getInstance().isReady();
        }

        return false;
    }

    /**
     * The numbered variants always report not ready.
     */
    @Override
    public boolean getReadyByAdTypeone(String type) {
        return false;
    }

    @Override
    public boolean getReadyByAdTypetwo(String type) {
        return false;
    }

    /**
     * 获取 广告收入信息
     *
     * @param impressionData ad 收入信息
     */
    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        try {
            // Zero or negative revenue is dropped before any reporting; a null revenue would throw
            // on unboxing and be swallowed by the outer catch.
            if (impressionData.getRevenue() <= 0) return;
            AptLog.i(TAG, "onImpressionSuccess===" + impressionData.toString());
            String ad_format = impressionData.getAdUnit(); //广告的格式（横幅，插页式，奖励，原生）
            String auction_id = impressionData.getAuctionId(); //拍卖的唯一标识符
            String country = impressionData.getCountry(); //收到此印象的用户的国家
            Double value = impressionData.getRevenue(); //印象价值的基础收入
            String ad_unit_name = impressionData.getAdNetwork(); //广告广告源：脸书，来文，Vungle等。
            String country_code = impressionData.getInstanceId(); //广告iD
            Double LifetimeRevenue = impressionData.getLifetimeRevenue(); //累计收入
            String AdNetworkName = impressionData.getInstanceName(); //广告实例名称

            // A new config object carries only revenue, network name and ad type to the init
            // listener; the stored mAdConfig is not touched.
            WAdConfig adConfig = new WAdConfig();
            adConfig.adRevenue = value;
            adConfig.networkName = ad_unit_name;

            // Routes on the SDK's ad-unit string: "banner" goes only to the init listener,
            // "interstitial" is also tracked as INTER, and any other value is treated as reward
            // and tracked as REWARDED. The instance ID goes in the country_code slot and the ad
            // network in ad_unit_name.
            if ("banner".equals(ad_format)) {
                adConfig.adType = WAdConfig.AdType.bannerAd;
            } else if ("interstitial".equals(ad_format)) {
                adConfig.adType = WAdConfig.AdType.interstitialAd;
                String thinkingEventName = "ironSource_sdk_postbacks";
                String s_action = "INTER";
                GlDataManager.thinking.adRevenue(thinkingEventName, value, country, ad_unit_name, ad_format, s_action, country_code, "", "", sceneIDStr);
            } else {
                adConfig.adType = WAdConfig.AdType.rewardAd;
                String thinkingEventName = "ironSource_sdk_postbacks";
                String s_action = "REWARDED";
                GlDataManager.thinking.adRevenue(thinkingEventName, value, country, ad_unit_name, ad_format, s_action, country_code, "", "", sceneIDStr);
            }
            // If mInitListener is null, the exception here is swallowed by the outer catch, and
            // the AppsFlyer and Firebase steps below are skipped.
            mInitListener.adRevenue(adConfig);


            // The inner try keeps an AppsFlyer failure from stopping the Firebase step below.
            try {
                if ((value + "").equals("-1")) {
                    return;
                }
                Map<String, String> eventValue = new HashMap<>();
                eventValue.put("country", country);
                eventValue.put("ad_plan", "ironsource");
                // The payload is revenue per thousand impressions, as a string: an impression
                // worth 0.5 gives "500.0".
                eventValue.put("ecpm_payload", String.valueOf(value * 1000.0));
                GlDataManager.appsflyer.adRevenue(eventValue, ad_unit_name, value);
            } catch (Exception e) {
            }

            // Firebase reporting runs only before day 90 after install; later impressions skip it
            // and leave the cache as it is.
            if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 90) {
                // Revenue is summed in prefs until it reaches 0.01. Example: a cache of 0.004 plus
                // 0.003 gives 0.007, which is stored. A later 0.005 makes 0.012, which is sent and
                // resets the cache. The bundle carries the sum, not only this impression's value.
                BigDecimal bigDecimal = new BigDecimal(value);
                // The cached sum is stored as a string and read back through BigDecimal, so the
                // addition is done in decimal before the result becomes a double again.
                String cache = VSPUtils.getInstance().getString("J_Revenue_Cache", "0.0");
                double sum = bigDecimal.add(new BigDecimal(cache)).doubleValue();
                AptLog.d(TAG, "firebase TAICHI：当前revenue：" + value + "，存储revenue：" + sum);
                if(sum >= 0.01) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", "ironsource");
                    bundle.putString("ad_source", ad_unit_name);
                    bundle.putString("ad_format", ad_format);
                    bundle.putString("ad_unit_name", AdNetworkName);
                    bundle.putDouble("value", sum);
                    bundle.putString("currency", "USD");
                    AptLog.d(TAG, "firebase TAICHI：" + bundle);
                    GlDataManager.firebase.eventTracking("ad_impression", bundle);

                    // The same bundle is also sent as ad_impression_all, but only in the first
                    // week after install.
                    if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 7) {
                        GlDataManager.firebase.eventTracking("ad_impression_all", bundle);
                    }

                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", bundle);
                    // Resetting to "0.0" after sending makes the next impression start a new sum.
                    VSPUtils.getInstance().putString("J_Revenue_Cache", "0.0");
                } else {
                    String revenueSumStr = String.valueOf(sum);
                    VSPUtils.getInstance().putString("J_Revenue_Cache", revenueSumStr);
                }
            }
        } catch (Exception e) {}
    }
}
