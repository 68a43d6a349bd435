/*
 * Contract for banner ads: the current size and the view to add.
 */
package com.hs.api;

import android.view.View;

import com.hs.ads.base.AdSize;

public interface IBannerAd {
    public AdSize getAdSize();

    public View getAdView();
}
