/*
 * Maps lookup keys to fully qualified loader class names, stored as strings, for each ad network
 * and ad format. A key is a network label joined directly to an AdFormat name and lower-cased with
 * Locale.US. The static block registers banner, interstitial and rewarded loaders for every listed
 * network when the class is first used. Callers can add more entries at runtime. Lookups either
 * take a ready key or build one from a network name and an AdFormat, and a missing key returns
 * null.
 */
package com.hs.common;

import android.text.TextUtils;

import com.hs.ads.base.AdFormat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ClassLoaderManager {

    /**
     * Only put is overridden to lower-case keys, and get is not. The one-argument getter therefore
     * matches only if the caller passes an already lower-cased key.
     */
    private static final Map<String, String> loaderManager = new HashMap<String, String>() {
        @Override
        public String put(String key, String value) {
            // Locale.US keeps lower-casing the same on every device locale. For example, a Turkish
            // locale would otherwise turn "I" into a dotless i and break matches.
            return super.put(key.toLowerCase(Locale.US), value);
        }
    };

    static {
        // Each label is concatenated with the format name with no separator. A later registration
        // whose lower-cased key equals an earlier one replaces it.
        addMediationLoaderClazz("AdMob"+ AdFormat.BANNER.getName(), "com.hs.mediation.loader.AdMobBannerAd");//admob banner
        addMediationLoaderClazz("AdMob"+ AdFormat.INTERSTITIAL.getName(), "com.hs.mediation.loader.AdMobInterstitialAd");//admob inter
        addMediationLoaderClazz("AdMob"+ AdFormat.REWARDED_AD.getName(), "com.hs.mediation.loader.AdMobRewardedAd");//admob reward

        addMediationLoaderClazz("Mintegral"+ AdFormat.BANNER.getName(), "com.hs.mediation.loader.MintegralBannerAd");//Mintegral banner
        addMediationLoaderClazz("Mintegral"+ AdFormat.INTERSTITIAL.getName(), "com.hs.mediation.loader.MintegralInterstitialVideoAd");//Mintegral inter
        addMediationLoaderClazz("Mintegral"+ AdFormat.REWARDED_AD.getName(), "com.hs.mediation.loader.MintegralRewardedAd");//Mintegral reward

        addMediationLoaderClazz("AppLovin"+ AdFormat.BANNER.getName(), "com.hs.mediation.loader.AppLovinBannerAd");//AppLovin banner
        addMediationLoaderClazz("AppLovin"+ AdFormat.INTERSTITIAL.getName(), "com.hs.mediation.loader.AppLovinInterstitialAd");//AppLovin inter
        addMediationLoaderClazz("AppLovin"+ AdFormat.REWARDED_AD.getName(), "com.hs.mediation.loader.AppLovinRewardedAd");//AppLovin reward

        addMediationLoaderClazz("Max"+ AdFormat.BANNER.getName(), "com.hs.mediation.loader.MaxMediationBannerAd");//Max banner
        addMediationLoaderClazz("Max"+ AdFormat.INTERSTITIAL.getName(), "com.hs.mediation.loader.MaxMediationInterstitialAd");//Max inter
        addMediationLoaderClazz("Max"+ AdFormat.REWARDED_AD.getName(), "com.hs.mediation.loader.MaxMediationRewardedAd");//Max reward

        addMediationLoaderClazz("Fyber"+ AdFormat.BANNER.getName(), "com.hs.mediation.loader.FyberBannerAd");//Fyber banner
        addMediationLoaderClazz("Fyber"+ AdFormat.INTERSTITIAL.getName(), "com.hs.mediation.loader.FyberInterstitialAd");//Fyber inter
        addMediationLoaderClazz("Fyber"+ AdFormat.REWARDED_AD.getName(), "com.hs.mediation.loader.FyberRewardedAd");//Fyber reward

        addMediationLoaderClazz("Chartboost"+ AdFormat.BANNER.getName(), "com.hs.mediation.loader.ChartboostBannerAd");//Chartboost banner
        addMediationLoaderClazz("Chartboost"+ AdFormat.INTERSTITIAL.getName(), "com.hs.mediation.loader.ChartboostInterstitialAd");//Chartboost inter
        addMediationLoaderClazz("Chartboost"+ AdFormat.REWARDED_AD.getName(), "com.hs.mediation.loader.ChartboostRewardedAd");//Chartboost reward

        addMediationLoaderClazz("Inmobi"+ AdFormat.BANNER.getName(), "com.hs.mediation.loader.InMobiBannerAd");//InMobi banner
        addMediationLoaderClazz("Inmobi"+ AdFormat.INTERSTITIAL.getName(), "com.hs.mediation.loader.InMobiInterstitialAd");//InMobi inter
        addMediationLoaderClazz("Inmobi"+ AdFormat.REWARDED_AD.getName(), "com.hs.mediation.loader.InMobiRewardedAd");//InMobi reward

        addMediationLoaderClazz("IronSource"+ AdFormat.BANNER.getName(), "com.hs.mediation.loader.IronSourceBannerAd");//IronSource banner
        addMediationLoaderClazz("IronSource"+ AdFormat.INTERSTITIAL.getName(), "com.hs.mediation.loader.IronSourceInterstitialAd");//IronSource inter
        addMediationLoaderClazz("IronSource"+ AdFormat.REWARDED_AD.getName(), "com.hs.mediation.loader.IronSourceRewardedAd");//IronSource reward

        addMediationLoaderClazz("UnityAds"+ AdFormat.BANNER.getName(), "com.hs.mediation.loader.UnityAdsBannerAd");//UnityAds banner
        addMediationLoaderClazz("UnityAds"+ AdFormat.INTERSTITIAL.getName(), "com.hs.mediation.loader.UnityAdsInterstitialAd");//UnityAds inter
        addMediationLoaderClazz("UnityAds"+ AdFormat.REWARDED_AD.getName(), "com.hs.mediation.loader.UnityAdsRewardedAd");//UnityAds reward

        // This label contains a space, so the two-argument lookup matches only if networkName
        // carries the same space, in any letter case.
        addMediationLoaderClazz("Liftoff Monetize"+ AdFormat.BANNER.getName(), "com.hs.mediation.loader.VungleBannerAd");//VungleAds banner
        addMediationLoaderClazz("Liftoff Monetize"+ AdFormat.INTERSTITIAL.getName(), "com.hs.mediation.loader.VungleInterstitialAd");//VungleAds inter
        addMediationLoaderClazz("Liftoff Monetize"+ AdFormat.REWARDED_AD.getName(), "com.hs.mediation.loader.VungleRewardAd");//VungleAds reward

        addMediationLoaderClazz("Meta"+ AdFormat.BANNER.getName(), "com.hs.mediation.loader.MetaBannerAd");//META banner
        addMediationLoaderClazz("Meta"+ AdFormat.INTERSTITIAL.getName(), "com.hs.mediation.loader.MetaInterstitialAd");//META inter
        addMediationLoaderClazz("Meta"+ AdFormat.REWARDED_AD.getName(), "com.hs.mediation.loader.MetaRewardedAd");//META reward
    }

    /**
     * A null or empty tag or class name is ignored silently. Only the class name string is
     * recorded, and no class is loaded or checked here.
     */
    public static void addMediationLoaderClazz(String mediationTag, String clazz) {
        if (TextUtils.isEmpty(mediationTag) || TextUtils.isEmpty(clazz)) {
            return;
        }
        loaderManager.put(mediationTag, clazz);
    }

    /**
     * The key is used exactly as given, so its case must already match the stored lower-case keys.
     */
    public static String getMediationLoaderClazz(String mediationTag) {
        return loaderManager.get(mediationTag);
    }

    public static String getMediationLoaderClazz(String networkName, AdFormat format) {
        // This builds the key the same way the static block does and lower-cases it. The format
        // must be non-null because getName is called on it.
        return loaderManager.get((networkName + format.getName()).toLowerCase(Locale.US));
    }

}
