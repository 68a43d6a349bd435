/*
 * Lists the mediation networks, each with a display name, the class name of its init helper, and
 * the name of a class from that network's SDK. The three-argument constructor leaves
 * needInitInActivity and needAzFromGp false. Every entry built with the five-argument form sets
 * needInitInActivity true and needAzFromGp false. isSupport and networkVersion are public mutable
 * fields that start as false and empty; since enum constants are single instances, any change to
 * them is seen process-wide.
 */
package com.hs.common;

public enum AdNetworkInfo {
    APPLOVIN("AppLovin","com.hs.mediation.helper.AppLovinHelper","com.applovin.sdk.AppLovinSdk"),
    ADMOB("AdMob","com.hs.mediation.helper.AdMobHelper","com.google.android.gms.ads.MobileAds",true,false),
    UNITYADS("UnityAds","com.hs.mediation.helper.UnityAdsHelper","com.unity3d.ads.UnityAds"),
    PANGLE("Pangle","com.hs.mediation.helper.PangleHelper","com.bytedance.sdk.openadsdk.TTAdSdk"),
    ADCOLONY("AdColony","com.hs.mediation.helper.AdColonyHelper","com.adcolony.sdk.AdColony"),
    VUNGLE("Liftoff Monetize","com.hs.mediation.helper.VungleHelper","com.vungle.ads.VungleAds"),
    MOPUB("MoPub","com.hs.mediation.helper.MoPubHelper","com.mopub.common.MoPub",true,false),
    PUBNATIVE("PubNative","com.hs.mediation.helper.PubNativeHelper","net.pubnative.lite.sdk.HyBid"),
    IRONSOURCE("IronSource","com.hs.mediation.helper.IronSourceHelper","com.ironsource.mediationsdk.IronSource",true,false),
    MINTEGRAL("Mintegral","com.hs.mediation.helper.MintegralHelper","com.mbridge.msdk.MBridgeSDK"),
    FYBER("Fyber","com.hs.mediation.helper.FyberHelper","com.fyber.inneractive.sdk.external.InneractiveAdManager");

    public String networkName;
    public String initHelperClazz;
    public String necessaryClazzName;
    public boolean needInitInActivity;
    public boolean needAzFromGp;
    public boolean isSupport = false;
    public String networkVersion = "";


    AdNetworkInfo(String networkName, String initHelperClazz, String necessaryClazzName) {
        this.networkName = networkName;
        this.initHelperClazz = initHelperClazz;
        this.necessaryClazzName = necessaryClazzName;
    }

    AdNetworkInfo(String networkName, String initHelperClazz, String necessaryClazzName, boolean needInitInActivity, boolean needAzFromGp) {
        this.networkName = networkName;
        this.initHelperClazz = initHelperClazz;
        this.necessaryClazzName = necessaryClazzName;
        this.needInitInActivity = needInitInActivity;
        this.needAzFromGp = needAzFromGp;
    }

}
