/*
 * Declares the facade that an ad layer implements: initialization from an Activity, a WAdConfig
 * and a StrAdInitStatusListener, readiness checks keyed by ad type strings, show and hide calls
 * for banner and mrecs, and load and show calls for interstitial and reward ads. Apart from the
 * boolean readiness checks, every method returns void, so load and show results reach callers only
 * through the listener passed to each call. The adType strings listed in the readiness docs match
 * the WAdConfig.AdType constant names, so AdType.name() produces a valid argument.
 */
package com.zaldetec.juggle.ad.almax.base;

import android.app.Activity;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.type.banner.AlBannerAdListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.ad.almax.type.merc.LiMrecAdListener;
import com.zaldetec.juggle.ad.almax.type.reward.EpiRewardAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.reward.SteRewardAdShowListener;

public interface BAdBaseInterface {

    /**
     * 初始化 自家SDK和第三方SDK
     *
     * @param activity       activity
     * @param adConfig       主要参数由自家SDK包提供
     * @param adInitListener 初始化接口
     */
    void initAdSDK(Activity activity, WAdConfig adConfig, StrAdInitStatusListener adInitListener);

    /************************************** 广告准备就绪情况 **************************************/

    /**
     * @param adType 广告类型
     *               - interstitialAd 插屏
     *               - rewardAd 激励
     *               - mrecsAd mrecs
     * @return true广告准备好了
     */
    boolean getReadyByAdTypeone(String adType);

    /**
     * @param adType 广告类型
     *               - interstitialAd 插屏
     *               - rewardAd 激励
     *               - bannerAd banner
     * @return true广告准备好了
     */
    boolean getReadyByAdType(String adType);

    /**
     * 第二广告渠道的广告准备状态
     */
    boolean getReadyByAdTypetwo(String adType);

    /************************************** 广告类型为banner **************************************/

    /**
     * banner广告加载,没有加载到时展示
     */
    void bannerShow(Activity activity, AlBannerAdListener bannerAdListener);

    /**
     * banner隐藏
     */
    void bannerHidden(Activity activity);

    /************************************** 广告类型为mrecs **************************************/

    /**
     * mrecs广告加载,没有加载到时展示
     */
    void mrecsShow(Activity activity, LiMrecAdListener listener);

    /**
     * mrecs隐藏
     */
    void mrecsHidden(Activity activity);

    /************************************** 广告类型为interstitial **************************************/

    /**
     * 加载插屏广告
     * 加载完成后回调不需要展示
     */
    void interstitialLoad(Activity context, PluInterstitialAdLoadListener listener);
    /**
     * Takes the same Activity and PluInterstitialAdLoadListener as interstitialLoad; any load
     * result comes back through that listener, not through a return value.
     */
    void interstitialLoadtwo(Activity context, PluInterstitialAdLoadListener listener);
    /**
     * Has the same parameter shape as interstitialLoad and interstitialLoadtwo, so one listener
     * implementation can serve all three load calls.
     */
    void interstitialLoadone(Activity context, PluInterstitialAdLoadListener listener);

    /**
     * 展示插屏广告(没有加载成功时直接加载)
     */
    void interstitialShow(Activity context, RepInterstitialAdShowListener listener);

    /**
     * 展示插屏广告，跟上面的差别就是如果之前没有加载，则仅返回接口失败回调
     */
    void interstitialShowWithSceneID(String sceneId, Activity context, RepInterstitialAdShowListener listener);
    /**
     * Shares the sceneId, Activity and RepInterstitialAdShowListener parameters of
     * interstitialShowWithSceneID, so one show listener fits each scene-id variant.
     */
    void interstitialShowWithSceneIDtwo(String sceneId, Activity context, RepInterstitialAdShowListener listener);
    /**
     * Takes the same parameters as the other scene-id interstitial shows, but its name carries
     * "Ad" after "interstitial", unlike its siblings.
     */
    void interstitialAdShowWithSceneIDall(String sceneId, Activity context, RepInterstitialAdShowListener listener);
    void interstitialShowWithSceneIDone(String sceneId, Activity context, RepInterstitialAdShowListener listener);

    /************************************** 广告类型为reward **************************************/

    /**
     * 加载激励广告
     * 加载完成后回调不需要展示
     */
    void rewardLoad(Activity context, EpiRewardAdLoadListener listener);
    /**
     * Takes the same parameters as rewardLoad; results arrive through the EpiRewardAdLoadListener.
     */
    void rewardLoadtwo(Activity context, EpiRewardAdLoadListener listener);

    /**
     * 展示激励广告(没有加载成功时直接加载)
     */
    void rewardShow(Activity activity, SteRewardAdShowListener listener);

    /**
     * 展示激励广告，跟上面的差别就是如果之前没有加载，则仅返回接口失败回调
     */
    void rewardShowWithSceneId(String sceneId, Activity context, SteRewardAdShowListener listener);
    /**
     * Takes the same sceneId, Activity and SteRewardAdShowListener as rewardShowWithSceneId.
     */
    void rewardShowWithSceneIdall(String sceneId, Activity context, SteRewardAdShowListener listener);
}
