/*
 * Callback contract for a shown interstitial, reporting display success, display error with its
 * message, click and close, each with the ad's details.
 */
package com.zaldetec.juggle.ad.almax.type.interstitial;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;

public interface RepInterstitialAdShowListener {
    void onInterstitialAdShowSuccess(WAdConfig adInfo);

    void onInterstitialAdShowError(WAdConfig adInfo, String errorMsg);

    void onInterstitialAdClicked(WAdConfig adInfo);

    void onInterstitialAdClosed(WAdConfig adInfo);
}
