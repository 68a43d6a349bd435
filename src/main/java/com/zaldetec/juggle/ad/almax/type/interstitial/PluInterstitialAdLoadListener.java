/*
 * Callback contract for interstitial loading: success carries the loaded ad's details, failure
 * carries the unit id and an error message.
 */
package com.zaldetec.juggle.ad.almax.type.interstitial;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;

public interface PluInterstitialAdLoadListener {
    void onInterstitialLoadSuccess(WAdConfig adInfo);  //内部的

    void onInterstitialLoadFail(String adUnitId, String errorMsg);
}
