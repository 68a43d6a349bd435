// Stand-in for the Meta Audience Network SDK: lets the project's code run here; not the SDK.
package com.facebook.ads;

import android.content.Context;

/** loadAd fills a non-empty placement id; show() plays the ad once. */
public class InterstitialAd extends FullscreenAdStandIn<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void play(InterstitialAdListener listener) {
        // All three callbacks fire at once here, whereas the SDK reports the dismissal only when
        // the user closes the ad.
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }

    public class InterstitialAdLoadConfigBuilder {
        private final InterstitialLoadAdConfig config = new InterstitialLoadAdConfig();

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            config.listener = adListener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withBid(String bidPayload) {
            config.bid = bidPayload;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return config;
        }
    }

    public static class InterstitialLoadAdConfig {
        InterstitialAdListener listener;
        String bid;
    }
}
