/*
 * A full-screen ad that reports the interstitial format and takes everything else from
 * FullScreenAd.
 */
package com.hs.api;

import android.content.Context;

import com.hs.ads.base.AdFormat;

/**
 * description：HS插屏调用类
 */
public class HSInterstitial extends FullScreenAd {
    /**
     * @param adUnitId 您的 Unit Id
     */
    public HSInterstitial(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.INTERSTITIAL;
    }
}
