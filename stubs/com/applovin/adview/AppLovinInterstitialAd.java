// Stand-in for the AppLovin SDK: lets the project's code run here; not the SDK.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    /** A dialog that shows a received ad: displayed, then hidden when the user closes it. */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                if (ad == null || displayListener == null) {
                    return;
                }
                AppLovinSdk.post(() -> displayListener.adDisplayed(ad));
                AppLovinSdk.post(() -> displayListener.adHidden(ad));
            }
        };
    }
}
