/*
 * Full-screen wrapper whose show resets completion, shows and records an impression only for
 * IFullScreenAd. hasShown is set either way.
 */
package com.hs.ads.base;

import com.hs.api.IFullScreenAd;

public class FullScreenAdWrapper extends AdWrapper {

  public FullScreenAdWrapper(AdInfo adInfo, HSBaseAd hsAd) {
    super(adInfo, hsAd);
  }

  public void show() {
    if (mHsAd instanceof IFullScreenAd) {
      mHsAd.resetFullAdHasComplete();
      ((IFullScreenAd) mHsAd).show();
      onImpression();
    }
    hasShown = true;
  }
}
