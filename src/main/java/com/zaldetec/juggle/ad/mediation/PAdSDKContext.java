/*
 * Routes the host app's ad requests to one of four network adapters, chosen by a platform string.
 * initAdSDK stores the activity, config and init listener, then resolves the adapter from
 * adconfig.platformType through getPlatformIML, which also records that string in
 * currentPlatFormType. Later calls reach the adapter through getCurrentPlatform or compare the
 * string directly. Rewarded and interstitial load and show methods first remember the latest
 * activity and listener, then stop without forwarding while mAdconfig is still null, so initAdSDK
 * must run before them. Banner, MREC and readiness calls skip that check and use whatever adapter
 * the current string selects, "hs" by default.
 */
package com.zaldetec.juggle.ad.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.zaldetec.juggle.ad.admob.mediation.KatAdAdmobAdapter;
import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.ad.almax.base.BAdBaseInterface;
import com.zaldetec.juggle.ad.almax.base.StrAdInitStatusListener;
import com.zaldetec.juggle.ad.almax.mediation.KatAdALMaxAdapter;
import com.zaldetec.juggle.ad.almax.type.banner.AlBannerAdListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.PluInterstitialAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.interstitial.RepInterstitialAdShowListener;
import com.zaldetec.juggle.ad.almax.type.merc.LiMrecAdListener;
import com.zaldetec.juggle.ad.almax.type.reward.EpiRewardAdLoadListener;
import com.zaldetec.juggle.ad.almax.type.reward.SteRewardAdShowListener;
import com.zaldetec.juggle.ad.hs.mediation.KatAdHSAdapter;
import com.zaldetec.juggle.ad.ironsource.mediation.KatAdIronSourceAdapter;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;

import java.util.List;

public class PAdSDKContext {

    /**
     * Resolves to "PAdSDKContext" and tags the AptLog messages written when a call arrives before
     * initialization.
     */
    final static private String TAG = PAdSDKContext.class.getSimpleName();

    private PAdSDKContext() {
    }

    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization guarantees a single instance even with concurrent first calls.
         */
        private static PAdSDKContext instance = new PAdSDKContext();
    }

    public static PAdSDKContext getInstance() {
        return PAdSDKContext.SingletonHolder.instance;
    }


    //当前平台类型
    public String currentPlatFormType = "hs";


    //当前APP上下文
    private Activity mActivity = null;

    /**
     * Stays null until initAdSDK runs; every rewarded and interstitial load or show method treats
     * null as "SDK not initialized" and returns early.
     */
    public WAdConfig mAdconfig = null;

    /**
     * Set by initAdSDK and also passed straight to the adapter's own initAdSDK.
     */
    public StrAdInitStatusListener mInitListener = null;

    /**
     * Each of these four holds the listener from the most recent matching load or show call; it is
     * replaced even when that call then returns early because mAdconfig is null.
     */
    private PluInterstitialAdLoadListener mInterstitialAdLoadListener = null;
    private RepInterstitialAdShowListener mInterstitialAdShowListener = null;

    private EpiRewardAdLoadListener mRewardAdLoadListener = null;
    private SteRewardAdShowListener mRewardAdShowListener = null;

    //根据类型，获取实现实例
    public BAdBaseInterface getPlatformIML(String strType) {
        // Recording the string before choosing means getCurrentPlatform later returns the same
        // adapter. For example, "max" yields KatAdALMaxAdapter. An unknown string or null falls
        // through to the HS adapter, yet currentPlatFormType keeps that value, so string-checked
        // methods such as destroyAd then do nothing.
        currentPlatFormType = strType;
        Log.d("KLog", "-----currentPlatFormType-------" + currentPlatFormType);
        if ("admob".equals(currentPlatFormType)) {
            return KatAdAdmobAdapter.getInstance();
        } else if ("ironsource".equals(currentPlatFormType)) {
            return KatAdIronSourceAdapter.getInstance();
        } else if ("max".equals(currentPlatFormType)) {
            return KatAdALMaxAdapter.getInstance();
        } else if ("hs".equals(currentPlatFormType)) {
            return KatAdHSAdapter.getInstance();
        }

        // Fallback for any string not matched above, including null, since "admob".equals(null) is
        // false.
        return KatAdHSAdapter.getInstance();
    }

    /**
     * Assigned only by initAdSDK.
     */
    private BAdBaseInterface mBaseInterface = null;

    /**
     * Uses the same mapping as getPlatformIML but leaves currentPlatFormType unchanged; the
     * adapter singleton is looked up afresh on each call.
     */
    public BAdBaseInterface getCurrentPlatform() {

        if ("admob".equals(currentPlatFormType)) {
            return KatAdAdmobAdapter.getInstance();
        } else if ("ironsource".equals(currentPlatFormType)) {
            return KatAdIronSourceAdapter.getInstance();
        } else if ("max".equals(currentPlatFormType)) {
            return KatAdALMaxAdapter.getInstance();
        } else if ("hs".equals(currentPlatFormType)) {
            return KatAdHSAdapter.getInstance();
        }
        return KatAdHSAdapter.getInstance();
    }


    //初始化广告所用到的sdk
    public void initAdSDK(Activity activity, WAdConfig adconfig, StrAdInitStatusListener initSta) {
        //init广告回调
        mInitListener = initSta;
        // The activity and config are stored before delegating, so later load and show calls pass
        // the null check even while the adapter is still initializing.
        mActivity = activity;
        mAdconfig = adconfig;

        //初始化具体的实现类
        mBaseInterface = getPlatformIML(adconfig.platformType);
        // The caller's init listener goes to the chosen adapter unchanged.
        mBaseInterface.initAdSDK(activity, adconfig, initSta);
    }


    public void setKeywords(Context context, List<String> keywords) {

        // Only the AppLovin MAX path takes keywords: they go into AppLovin targeting data and are
        // also saved through VSPUtils. Every other platform ignores the call.
        if ("max".equals(currentPlatFormType)) {
            AppLovinSdk.getInstance(context).getTargetingData().setKeywords(keywords);
            VSPUtils.getInstance().setKeywords(keywords);
        }
    }

    public String getKeywords(Context context) {

        // Returns the list's toString form, for example "[sports, puzzle]" for two keywords; any
        // other platform gets an empty string.
        if ("max".equals(currentPlatFormType)) {
            List<String> keywords = AppLovinSdk.getInstance(context).getTargetingData().
                    getKeywords();
            return keywords.toString();
        }
        return "";
    }


    public void clearKeysWords(Context context) {
        if ("max".equals(currentPlatFormType)) {
            // Clears all AppLovin targeting data, not only keywords, and leaves the copy saved
            // through VSPUtils untouched.
            AppLovinSdk.getInstance(context).getTargetingData().clearAll();
        }
    }

    public String getCountryCode(Context context) {

        // Under MAX the country comes from AppLovin's configuration; every other platform reads it
        // from EmmInitInfoUtils.
        if ("max".equals(currentPlatFormType)) {
            return AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        }else{
            return EmmInitInfoUtils.getISOCountry();
        }
    }


    public void setMaxAdMuted(Context context, Boolean muted) {

        // Only the MAX SDK's mute setting is changed; other platforms ignore the call.
        if ("max".equals(currentPlatFormType)) {
            AppLovinSdk.getInstance(context).getSettings().setMuted(muted);
        }
    }

    public void bannerAdShow(Activity activity, final AlBannerAdListener bannerAdListener) {
        // Banner and MREC calls have no initialization check and go straight to the adapter the
        // current string selects.
        getCurrentPlatform().bannerShow(activity, bannerAdListener);
    }

    public void bannerAdHidden(Activity activity) {
        getCurrentPlatform().bannerHidden(activity);
    }
    public void mrecsAdShow(Activity activity, final LiMrecAdListener bannerAdListener) {
        getCurrentPlatform().mrecsShow(activity, bannerAdListener);
    }

    public void mrecsAdHidden(Activity activity) {
        getCurrentPlatform().mrecsHidden(activity);
    }

    public void rewardAdLoad(final Activity activity, final EpiRewardAdLoadListener rewardAdLoadListener) {
        mActivity = activity;
        mRewardAdLoadListener = rewardAdLoadListener;

        // This guard repeats in every rewarded and interstitial method below: the log message says
        // the SDK is not initialized, and the listener gets no callback from this class.
        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().rewardLoad(activity,rewardAdLoadListener);
    }
    /**
     * Same flow as rewardAdLoad but forwards to the adapter's rewardLoadtwo variant.
     */
    public void rewardAdLoadtwo(final Activity activity, final EpiRewardAdLoadListener rewardAdLoadListener) {
        mActivity = activity;
        mRewardAdLoadListener = rewardAdLoadListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().rewardLoadtwo(activity,rewardAdLoadListener);
    }

    public void rewardAdShow(Activity activity, SteRewardAdShowListener rewardAdShowListener) {
        mActivity = activity;
        mRewardAdShowListener = rewardAdShowListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().rewardShow(activity, rewardAdShowListener);
    }
    /**
     * The scene ID is passed through untouched; the adapter decides how to use it.
     */
    public void rewardAdShowWithSceneID(String sceneID, Activity activity, SteRewardAdShowListener adShowListener){

        mActivity = activity;
        mRewardAdShowListener = adShowListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().rewardShowWithSceneId(sceneID,activity, adShowListener);
    }
    /**
     * Same flow as rewardAdShowWithSceneID, forwarding to the adapter's rewardShowWithSceneIdall.
     */
    public void rewardAdShowWithSceneIDall(String sceneID, Activity activity, SteRewardAdShowListener adShowListener){

        mActivity = activity;
        mRewardAdShowListener = adShowListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().rewardShowWithSceneIdall(sceneID,activity, adShowListener);
    }

    /**
     * The three interstitial load methods differ only in which adapter variant they call:
     * interstitialLoad, interstitialLoadone or interstitialLoadtwo.
     */
    public void interstitialAdLoad(Activity activity, PluInterstitialAdLoadListener adloadListener) {
        mActivity = activity;
        mInterstitialAdLoadListener = adloadListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().interstitialLoad(activity, adloadListener);
    }
    public void interstitialAdLoadone(Activity activity, PluInterstitialAdLoadListener adloadListener) {
        mActivity = activity;
        mInterstitialAdLoadListener = adloadListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().interstitialLoadone(activity, adloadListener);
    }
    public void interstitialAdLoadtwo(Activity activity, PluInterstitialAdLoadListener adloadListener) {
        mActivity = activity;
        mInterstitialAdLoadListener = adloadListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().interstitialLoadtwo(activity, adloadListener);

    }

    /**
     * Interstitial show methods follow the same pattern, each forwarding to its own adapter
     * variant; the scene-ID forms also pass the scene ID through.
     */
    public void interstitialAdShow(Activity activity, RepInterstitialAdShowListener adShowListener) {
        mActivity = activity;
        mInterstitialAdShowListener = adShowListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().interstitialShow(activity, adShowListener);

    }
    public void interstitialAdShowWithSceneID(String sceneID, Activity activity, RepInterstitialAdShowListener adShowListener) {
        mActivity = activity;
        mInterstitialAdShowListener = adShowListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().interstitialShowWithSceneID(sceneID, activity, adShowListener);

    }

    public void interstitialAdShowWithSceneIDall(String sceneID, Activity activity, RepInterstitialAdShowListener adShowListener) {
        mActivity = activity;
        mInterstitialAdShowListener = adShowListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().interstitialAdShowWithSceneIDall(sceneID, activity, adShowListener);

    }

    public void interstitialAdShowWithSceneIDone(String sceneID, Activity activity, RepInterstitialAdShowListener adShowListener) {
        mActivity = activity;
        mInterstitialAdShowListener = adShowListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().interstitialShowWithSceneIDone(sceneID, activity, adShowListener);

    }

    public void interstitialAdShowWithSceneIDtwo(String sceneID, Activity activity, RepInterstitialAdShowListener adShowListener) {
        mActivity = activity;
        mInterstitialAdShowListener = adShowListener;

        if (mAdconfig == null) {
            AptLog.i(TAG, "SDK未初始化！");
            return;
        }

        getCurrentPlatform().interstitialShowWithSceneIDtwo(sceneID, activity, adShowListener);

    }


    /**
     * Read statically from WAdConfig, so the result does not depend on the current platform or on
     * initialization.
     */
    public String getSDKVersion(){
        return WAdConfig.getSdkVersion();
    }

    public void onResume(Activity activity){
        // Lifecycle forwarding matters only for IronSource; other platforms ignore onResume and
        // onPause.
        if ("ironsource".equals(currentPlatFormType)) {
            KatAdIronSourceAdapter.getInstance().onResume(activity);
        }
    }

    public void onCreate(Activity activity){
    }

    public void onPause(Activity activity){
        if ("ironsource".equals(currentPlatFormType)) {
            KatAdIronSourceAdapter.getInstance().onPause(activity);
        }
    }

    public void destroyAd(){
        // There is no branch for "ironsource", so for that platform this method releases nothing.
        if ("max".equals(currentPlatFormType)) {
            KatAdALMaxAdapter.getInstance().destroyInterstitial();
            KatAdALMaxAdapter.getInstance().destroyReward();
        } else if ("admob".equals(currentPlatFormType)) {
            KatAdAdmobAdapter.getInstance().destroyInterstitial();
            KatAdAdmobAdapter.getInstance().destroyReward();
        } else if ("hs".equals(currentPlatFormType)) {
            KatAdHSAdapter.getInstance().destroyInterstitial();
            KatAdHSAdapter.getInstance().destroyReward();
        }
    }

    ////////////针对不同平台的特殊接口处理///////////////
    public void setBannerVisibility(int visibility){
        // An unmatched platform string leaves the visibility unchanged.
        if ("max".equals(currentPlatFormType)) {
            KatAdALMaxAdapter.getInstance().setBannerVisibility(visibility);
        }else if ("admob".equals(currentPlatFormType)) {
            KatAdAdmobAdapter.getInstance().setBannerVisibility(visibility);
        } else if ("ironsource".equals(currentPlatFormType)) {
            KatAdIronSourceAdapter.getInstance().setBannerVisibility(visibility);
        } else if ("hs".equals(currentPlatFormType)) {
            KatAdHSAdapter.getInstance().setBannerVisibility(visibility);
        }
    }

    public int getBannerVisibility(){
        if ("max".equals(currentPlatFormType)) {
            return KatAdALMaxAdapter.getInstance().getBannerVisibility();
        }else if ("admob".equals(currentPlatFormType)) {
            return KatAdAdmobAdapter.getInstance().getBannerVisibility();
        } else if ("ironsource".equals(currentPlatFormType)) {
            return KatAdIronSourceAdapter.getInstance().getBannerVisibility();
        } else if ("hs".equals(currentPlatFormType)) {
            return KatAdHSAdapter.getInstance().getBannerVisibility();
        }
        // Unmatched strings fall back to the MAX adapter here, unlike getCurrentPlatform, which
        // falls back to HS.
        return KatAdALMaxAdapter.getInstance().getBannerVisibility();
    }

    public void startBannerAutoFresh(Activity activity){
        // Banner auto-refresh start, stop and interval settings reach only the MAX adapter; other
        // platforms ignore them.
        if ("max".equals(currentPlatFormType)) {
            KatAdALMaxAdapter.getInstance().startBannerAutoFresh(activity);
        }
    }

    public void stopBannerAutoFresh(Activity activity){
        if ("max".equals(currentPlatFormType)) {
            KatAdALMaxAdapter.getInstance().stopBannerAutoFresh(activity);
        }
    }

    public void setAutoFreshTime(int refreashTime){
        if ("max".equals(currentPlatFormType)) {
            KatAdALMaxAdapter.getInstance().setRefreshSeconds(refreashTime);
        }
    }

    /**
     * The ad type string is passed to the current adapter as given; there is no initialization
     * check, so before initAdSDK the HS adapter answers.
     */
    public boolean getReadyByAdType(String adType){
        return getCurrentPlatform().getReadyByAdType(adType);
    }
    public boolean getReadyByAdTypeone(String adType){
        return getCurrentPlatform().getReadyByAdTypeone(adType);
    }
    public boolean getReadyByAdTypetwo(String adType){
        return getCurrentPlatform().getReadyByAdTypetwo(adType);
    }

    public void reSetInterAdID(String adID){
        // AdMob uses its own method names (reSetAdmobInterAdID, reSetAdmobRewardAdID); IronSource
        // and unmatched strings have no branch, so the ID stays as it was.
        if ("admob".equals(currentPlatFormType)) {
            KatAdAdmobAdapter.getInstance().reSetAdmobInterAdID(adID);
        }else if ("max".equals(currentPlatFormType)) {
            KatAdALMaxAdapter.getInstance().reSetInterAdID(adID);
        }else if ("hs".equals(currentPlatFormType)) {
            KatAdHSAdapter.getInstance().reSetInterAdID(adID);
        }
    }
    public void reSetRewardAdID(String adID){

        if ("admob".equals(currentPlatFormType)) {
            KatAdAdmobAdapter.getInstance().reSetAdmobRewardAdID(adID);
        }else if ("max".equals(currentPlatFormType)) {
            KatAdALMaxAdapter.getInstance().reSetRewardAdID(adID);
        }else if ("hs".equals(currentPlatFormType)) {
            KatAdHSAdapter.getInstance().reSetRewardAdID(adID);
        }
    }

    /**
     * Both cache and retry settings are passed as single strings to the MAX adapter and are
     * ignored on every other platform.
     */
    public void disableSequentialCache(Activity activity,String adUnitIds){
        if ("max".equals(currentPlatFormType)) {
            KatAdALMaxAdapter.getInstance().disableSequentialCache(activity,adUnitIds);
        }
    }

    public void disableAutoRetryByAdFormats(Activity activity,String adFormats){
        if ("max".equals(currentPlatFormType)) {
            KatAdALMaxAdapter.getInstance().disableAutoRetryByAdFormats(activity,adFormats);
        }
    }


}
