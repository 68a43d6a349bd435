/*
 * Fixed integer ids for ad networks, 1 to 20; BidTokenThread compares a bid entry's nid against
 * them to choose the JSON key for the adapter app id.
 */
package com.hs.common;

public interface AdAdaptersId {
    int HSNetwork_AppLovin = 1;
    int HSNetwork_IronSource = 2;
    int HSNetwork_AdMob = 3;
    int HSNetwork_Facebook = 4;
    int HSNetwork_UnityAds = 5;
    int HSNetwork_Vungle = 6;
    int HSNetwork_AdColony = 7;
    int HSNetwork_AmazonAdMarketplace = 8;
    int HSNetwork_BidMachine = 9;
    int HSNetwork_Google = 10;
    int HSNetwork_GoogleAdManager = 11;
    int HSNetwork_Chartboost = 12;
    int HSNetwork_Pangle = 13;
    int HSNetwork_Mintegral = 14;
    int HSNetwork_InMobi = 15;
    int HSNetwork_Fyber = 16;
    int HSNetwork_OguryPresage = 17;
    int HSNetwork_Meta = 18;
    int HSNetwork_LiftoffMonetize = 19;
    int HSNetwork_Max = 20;
}
