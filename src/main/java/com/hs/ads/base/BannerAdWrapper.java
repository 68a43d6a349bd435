/*
 * Banner wrapper that exposes the ad's size and view only when the ad implements IBannerAd.
 * Fetching the view marks the wrapper as shown.
 */
package com.hs.ads.base;

import android.view.View;

import com.hs.api.IBannerAd;

public class BannerAdWrapper extends AdWrapper {

  public BannerAdWrapper(AdInfo adInfo, HSBaseAd hsAd) {
    super(adInfo, hsAd);
  }

  public AdSize getAdSize() {
    return mHsAd instanceof IBannerAd ? ((IBannerAd) mHsAd).getAdSize() : null;
  }

  public View getAdView() {
    // onImpression runs only when a view comes back, but hasShown is set either way. A second call
    // therefore finds isValid false.
    View adView = mHsAd instanceof IBannerAd ? ((IBannerAd) mHsAd).getAdView() : null;
    if (adView != null) {
      onImpression();
    }
    hasShown = true;
    return adView;
  }
}
