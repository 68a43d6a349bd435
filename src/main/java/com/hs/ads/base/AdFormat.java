package com.hs.ads.base;

/**
 * An ad format, named for loader keys and stats. setAdSize returns a copy, so the shared
 * constants keep no size.
 */
public class AdFormat {
    public static final AdFormat BANNER = new AdFormat("banner", null);
    public static final AdFormat INTERSTITIAL = new AdFormat("interstitial", null);
    public static final AdFormat REWARDED_AD = new AdFormat("rewarded", null);

    private final String mName;
    private final AdSize mAdSize;

    private AdFormat(String name, AdSize adSize) {
        mName = name;
        mAdSize = adSize;
    }

    public String getName() {
        return mName;
    }

    public AdFormat setAdSize(AdSize adSize) {
        return new AdFormat(mName, adSize);
    }

    @Override
    public String toString() {
        return mAdSize == null ? mName : mName + mAdSize;
    }
}
