/*
 * String constants that name ad networks, for use as labels or keys elsewhere; each constant's
 * value is the label text itself, and in some cases the value differs from the constant's name.
 */
package com.hs.ads;

public interface AdNetwork {
    String ADCOLONY = "AdColony";
    String ADMOB = "AdMob";
    String ADTIMING = "AdTiming";
    String APPLOVIN = "AppLovin";
    String BidMachine = "BidMachine";
    String CHARTBOOST = "Chartboost";
    String FACEBOOK = "Facebook";
    String FYBER = "Fyber";
    String GOOGLEADMANAGER = "GAdManager";
    String INMOBI = "Inmobi";
    String IRONSOURCE = "IronSource";
    String MAX = "Max";
    String META = "Meta";
    String MINTEGRAL = "Mintegral";
    String MOPUB = "MoPub";
    String Ogury = "Ogury";
    String PANGLE = "Pangle";
    String PUBNATIVE = "PubNative";
    String UNITYADS = "UnityAds";
    String VUNGLE = "Liftoff Monetize";

}
