/*
 * Callbacks for banner events: a load failure receives the ad unit id and error text, and the
 * other events receive a WAdConfig describing the ad, with a display failure also getting error
 * text.
 */
package com.zaldetec.juggle.ad.almax.type.banner;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;

/**
 * banner的监听方法的合集
 */
public interface AlBannerAdListener {


    void onAdLoadFailed(String adUnitId, String error);


    void onAdLoaded(WAdConfig maxAd);


    void onAdDisplayFailed(WAdConfig maxAd, String s);


    void onAdClicked(WAdConfig maxAd);


    void onAdExpanded(WAdConfig maxAd);


    void onAdCollapsed(WAdConfig maxAd);
}
