/*
 * A full-screen ad that reports the rewarded format; all other behaviour comes from FullScreenAd.
 */
package com.hs.api;

import android.content.Context;

import com.hs.ads.base.AdFormat;

public class HSReward extends FullScreenAd {
    public HSReward(Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.REWARDED_AD;
    }
}
