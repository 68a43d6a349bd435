// Stand-in for the Meta Audience Network SDK: lets the project's code run here; not the SDK.
package com.facebook.ads;

import android.content.Context;

/** loadAd fills a non-empty placement id; show() plays the ad once. */
public class RewardedVideoAd extends FullscreenAdStandIn<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void play(RewardedVideoAdListener listener) {
        // Impression, completion and close fire at once here, whereas the SDK reports them as the
        // video plays and the user closes it.
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    public class RewardedVideoAdLoadConfigBuilder {
        private final RewardedVideoLoadAdConfig config = new RewardedVideoLoadAdConfig();

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener adListener) {
            config.listener = adListener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withBid(String bidPayload) {
            config.bid = bidPayload;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return config;
        }
    }

    public static class RewardedVideoLoadAdConfig {
        RewardedVideoAdListener listener;
        String bid;
    }
}
