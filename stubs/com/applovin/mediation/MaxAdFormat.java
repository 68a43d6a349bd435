// Stand-in for the AppLovin MAX SDK: lets the project's code run here; not the SDK.
package com.applovin.mediation;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", "Banner", 320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", "MREC", 300, 250);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", "Interstitial", 0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", "Rewarded", 0, 0);

    private final String label;
    private final String displayName;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, String displayName, int width, int height) {
        this.label = label;
        this.displayName = displayName;
        this.size = new AppLovinSdkUtils.Size(width, height);
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Size in dp. */
    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    /** A banner as wide as the screen, in dp; other formats keep their size. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        if (this != BANNER || activity == null) {
            return size;
        }
        android.util.DisplayMetrics m = activity.getResources().getDisplayMetrics();
        return new AppLovinSdkUtils.Size(Math.round(m.widthPixels / m.density), size.getHeight());
    }

    @Override
    public String toString() {
        return label;
    }
}
