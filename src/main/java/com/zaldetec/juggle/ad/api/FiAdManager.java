/*
 * Exposes the ad SDK to the app as static calls, each of which passes its arguments unchanged to
 * the shared PAdSDKContext instance returned by getInstance(). The class holds no state of its
 * own, so any ordering, caching or readiness rules belong to that context object. The top-level
 * methods cover setup, keyword and mute settings, unit ID resets and activity lifecycle hooks. The
 * nested banner, mrecs, interstitial and reward classes group the calls for each ad format.
 * Results reach the caller only through the listeners passed in or through the few getters.
 */
package com.zaldetec.juggle.ad.api;

import android.app.Activity;
import android.content.Context;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.type.banner.AlBannerAdListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.ad.almax.type.merc.LiMrecAdListener;
import com.zaldetec.juggle.ad.almax.type.reward.EpiRewardAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.reward.SteRewardAdShowListener;
import com.zaldetec.juggle.ad.mediation.PAdSDKContext;

import java.util.List;

/**
 * Holds only static methods, and every call reaches the same singleton, so calls made from
 * different screens all act on one shared SDK state.
 */
public class FiAdManager {

    /**
     * 初始化SDK
     *
     * @param activity 上下文
     * @param config   初始化配置
     * @param listener 初始化回调
     */
    public static void initAdSDK(Activity activity, WAdConfig config, final StrAdInitStatusListener listener) {
        // The listener goes straight to the context, and this method returns without waiting, so
        // the init outcome arrives only through that listener.
        PAdSDKContext.getInstance().initAdSDK(activity, config, listener);
    }

    /**
     * 设置keyword
     *
     * @param context  上下文
     * @param keywords keyword数组
     */
    public static void setKeywords(Context context, List<String> keywords) {
        // The list is passed as is with no null or empty check here, so the context alone decides
        // how those cases behave.
        PAdSDKContext.getInstance().setKeywords(context, keywords);
    }

    /**
     * 获取keyword
     *
     * @param context 上下文
     */
    public static String getKeywords(Context context) {
        // Returns a single String although keywords are set as a List, so its format is whatever
        // the context builds.
        return PAdSDKContext.getInstance().getKeywords(context);
    }

    /**
     * 清除keyword
     *
     * @param context 上下文
     */
    public static void clearKeysWords(Context context) {
        PAdSDKContext.getInstance().clearKeysWords(context);
    }

    /**
     * Nothing is cached at this level, so each call queries the context again.
     */
    public static String getCountryCode(Context context) {
        return PAdSDKContext.getInstance().getCountryCode(context);
    }

    /**
     * 设置是否静音
     *
     * @param context 上下文
     * @param mute    是否静音
     */
    public static void setMaxAdMuted(Context context, Boolean mute) {
        // The parameter is a boxed Boolean, so a null value is passed through to the context
        // unchanged.
        PAdSDKContext.getInstance().setMaxAdMuted(context, mute);
    }

    /**
     * 根据adType获取广告是否准备好了
     *
     * @param adType 广告类型
     */
    public static boolean getReadyByAdType(String adType) {
        // adType is a free-form string, and the context decides which values it recognizes.
        return PAdSDKContext.getInstance().getReadyByAdType(adType);
    }

    /**
     * 重置插屏广告id
     *
     * @param unitID 广告单元ID
     */
    public static void reSetInterAdID(String unitID) {
        // Only hands over the new unit ID; no load is started from this method.
        PAdSDKContext.getInstance().reSetInterAdID(unitID);
    }

    /**
     * 重置激励广告id
     *
     * @param unitID 广告单元ID
     */
    public static void reSetRewardAdID(String unitID) {
        PAdSDKContext.getInstance().reSetRewardAdID(unitID);
    }


    /**
     * 禁用指定广告单元的顺序缓存
     *
     * @param context 上下文
     * @param adunits 广告单元
     */
    public static void disableSequentialCache(Activity context, final String adunits) {
        // adunits is a single String passed as is, so if it names several units, the context does
        // any splitting.
        PAdSDKContext.getInstance().disableSequentialCache(context, adunits);
    }

    /**
     * 按广告格式禁用自动重试
     *
     * @param context 上下文
     * @param adFmts  广告格式
     */
    public static void disableAutoRetryByAdFormats(Activity context, final String adFmts) {
        PAdSDKContext.getInstance().disableAutoRetryByAdFormats(context, adFmts);
    }

    /**
     * 获取sdkversion
     */
    public static String getSDKVersion() {
        return PAdSDKContext.getInstance().getSDKVersion();
    }


    /**
     * Forwards to the context method of the same name; onResume and onPause follow the same
     * pattern.
     */
    public static void onCreate(Activity activity) {
        PAdSDKContext.getInstance().onCreate(activity);
    }

    public static void onResume(Activity activity) {
        PAdSDKContext.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        PAdSDKContext.getInstance().onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        // Unlike the other lifecycle hooks, this one does not pass the activity on and calls
        // destroyAd on the context instead.
        PAdSDKContext.getInstance().destroyAd();
    }


    /**
     * The lower-case nested classes act as namespaces, so callers write
     * FiAdManager.banner.show(activity, listener).
     */
    public static class banner {

        /**
         * 显示banner
         */
        public static void show(Activity activity, final AlBannerAdListener listener) {
            PAdSDKContext.getInstance().bannerAdShow(activity, listener);
        }

        /**
         * 隐藏banner
         */
        public static void hidden(Activity activity) {
            PAdSDKContext.getInstance().bannerAdHidden(activity);
        }

        /**
         * 手动开启banner自动刷新
         */
        public static void startAutoFresh(Activity activity) {
            PAdSDKContext.getInstance().startBannerAutoFresh(activity);
        }

        /**
         * 手动关闭banner自动刷新
         */
        public static void stopBannerAutoFresh(Activity activity) {
            PAdSDKContext.getInstance().stopBannerAutoFresh(activity);
        }

        /**
         * 设置banner刷新时间
         */
        public static void setAutoFreshTime(int time) {
            // The int is passed with no range check here, and its unit is defined by the context.
            PAdSDKContext.getInstance().setAutoFreshTime(time);
        }

        /**
         * 设置Banner显示隐藏
         */
        public static void setBannerVisibility(int visibility){
            // The visibility int goes to the context, and getBannerVisibility reads it back from
            // there rather than from a field in this class.
            PAdSDKContext.getInstance().setBannerVisibility(visibility);
        }

        public static int getBannerVisibility(){
            return PAdSDKContext.getInstance().getBannerVisibility();
        }


    }

    /**
     * Offers only show and hidden, with no refresh or visibility controls like those in banner.
     */
    public static class mrecs {

        /**
         * 显示mrecs
         */
        public static void show(Activity activity, final LiMrecAdListener listener) {
            PAdSDKContext.getInstance().mrecsAdShow(activity, listener);
        }

        /**
         * 隐藏mrecs
         */
        public static void hidden(Activity activity) {
            PAdSDKContext.getInstance().mrecsAdHidden(activity);
        }
        

    }

    /**
     * Has three load variants and three show variants, each mapped one-to-one to the context
     * method with the matching suffix.
     */
    public static class interstitial {

        /**
         * 调用插屏广告加载方法，先加载后播放
         *
         * @param activity                   上下文
         * @param interstitialAdLoadListener 插屏广告加载回调
         */
        public static void load(Activity activity, final PluInterstitialAdLoadListener interstitialAdLoadListener) {
            PAdSDKContext.getInstance().interstitialAdLoad(activity, interstitialAdLoadListener);
        }


        public static void loadone(Activity activity, final PluInterstitialAdLoadListener interstitialAdLoadListener) {
            PAdSDKContext.getInstance().interstitialAdLoadone(activity, interstitialAdLoadListener);
        }
        public static void loadtwo(Activity activity, final PluInterstitialAdLoadListener interstitialAdLoadListener) {
            PAdSDKContext.getInstance().interstitialAdLoadtwo(activity, interstitialAdLoadListener);
        }


        /**
         * 调用插屏广告播放方法
         *
         * @param activity                   上下文
         * @param interstitialAdShowListener 插屏广告播放回调
         */
        public static void show(Activity activity, final RepInterstitialAdShowListener interstitialAdShowListener) {
            PAdSDKContext.getInstance().interstitialAdShow(activity, interstitialAdShowListener);
        }


        /**
         * sceneID comes before the activity, matching the parameter order of the context method.
         */
        public static void showWithSceneID(String sceneID, Activity activity, final RepInterstitialAdShowListener interstitialAdShowListener) {
            PAdSDKContext.getInstance().interstitialAdShowWithSceneID(sceneID, activity, interstitialAdShowListener);
        }

        public static void showWithSceneIDall(String sceneID, Activity activity, final RepInterstitialAdShowListener interstitialAdShowListener) {
            PAdSDKContext.getInstance().interstitialAdShowWithSceneIDall(sceneID, activity, interstitialAdShowListener);
        }

    }

    /**
     * Mirrors interstitial but has no loadone, and loadtwo and the scene variants map to context
     * methods with the same suffixes.
     */
    public static class reward {

        /**
         * 调用激励广告加载方法，先加载后播放
         *
         * @param activity             上下文
         * @param rewardAdLoadListener 激励广告加载回调
         */
        public static void load(Activity activity, final EpiRewardAdLoadListener rewardAdLoadListener) {
            PAdSDKContext.getInstance().rewardAdLoad(activity, rewardAdLoadListener);
        }


        public static void loadtwo(Activity activity, final EpiRewardAdLoadListener rewardAdLoadListener) {
            PAdSDKContext.getInstance().rewardAdLoadtwo(activity, rewardAdLoadListener);
        }

        /**
         * 调用激励广告播放方法
         *
         * @param activity             上下文
         * @param rewardAdShowListener 激励广告播放回调
         */
        public static void show(Activity activity, final SteRewardAdShowListener rewardAdShowListener) {
            PAdSDKContext.getInstance().rewardAdShow(activity, rewardAdShowListener);
        }


        /**
         * The public name ends in SceneId, while the context method it calls is
         * rewardAdShowWithSceneID.
         */
        public static void showWithSceneId(String sceneId, Activity activity, final SteRewardAdShowListener rewardAdShowListener) {
            PAdSDKContext.getInstance().rewardAdShowWithSceneID(sceneId, activity, rewardAdShowListener);
        }

        public static void showWithSceneIdall(String sceneId, Activity activity, final SteRewardAdShowListener rewardAdShowListener) {
            PAdSDKContext.getInstance().rewardAdShowWithSceneIDall(sceneId, activity, rewardAdShowListener);
        }

    }
}
