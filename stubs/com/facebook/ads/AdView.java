// Stand-in for the Meta Audience Network SDK: lets the project's code run here; not the SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

/** A banner view: loadAd fills a non-empty placement id; the impression comes once it is on a window. */
public class AdView extends FrameLayout implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressed;

    /**
     * The size is ignored in this stub, while the SDK sizes the banner by it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        handler.post(() -> {
            loaded = !TextUtils.isEmpty(placementId);
            if (!loaded) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            listener.onAdLoaded(this);
            impress();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(this::impress);
    }

    private void impress() {
        if (loaded && !impressed && isAttachedToWindow()) {
            impressed = true;
            listener.onLoggingImpression(this);
        }
    }

    public void destroy() {
        loaded = false;
    }

    public class AdViewLoadConfigBuilder {
        private final AdViewLoadConfig config = new AdViewLoadConfig();

        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            config.listener = adListener;
            return this;
        }

        public AdViewLoadConfigBuilder withBid(String bidPayload) {
            config.bid = bidPayload;
            return this;
        }

        public AdViewLoadConfig build() {
            return config;
        }
    }

    public static class AdViewLoadConfig {
        AdListener listener;
        /**
         * The bid is stored but never read here, whereas the SDK loads the ad named by the bid
         * payload.
         */
        String bid;
    }
}
