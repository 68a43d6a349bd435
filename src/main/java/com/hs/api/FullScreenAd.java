/*
 * Shows a loaded full-screen ad, taken from memory or from the unit's cache, after attaching the
 * action listener; otherwise it reports NO_FILL through that same listener.
 */
package com.hs.api;

import android.content.Context;

import com.hs.ads.AdError;
import com.hs.ads.base.AdWrapper;
import com.hs.ads.base.FullScreenAdWrapper;

public abstract class FullScreenAd extends HSAd {

    public FullScreenAd(Context context, String unitId) {
        super(context, unitId);
    }

    public void show(){
        AdWrapper ad = getLoadedAd();
        if (ad instanceof FullScreenAdWrapper && ad.isAdReady()) {
            // Attached before show so that the events the show produces reach the stats wrapper.
            ad.setAdActionListener(getAdActionListener());
            ((FullScreenAdWrapper)ad).show();
        } else if (getAdActionListener() != null){
            getAdActionListener().onAdImpressionError(AdError.NO_FILL);
        }
    }

}
