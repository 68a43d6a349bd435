/*
 * Gathers the callback contracts between ads and their loaders. AdAction names the display events
 * that HSBaseAd.notifyAdAction maps onto AdActionListener methods. AdLoadListener reports to
 * outside callers with an HSAd. AdLoadInnerListener gets results together with the AdInfo, and by
 * default it drops the AdInfo and forwards to its abstract methods.
 */
package com.hs.ads.base;

import com.hs.ads.AdError;
import com.hs.api.HSAd;

import java.util.Map;

public class IAdListener {
    public enum AdAction {
        AD_ACTION_IMPRESSION_ERROR("impression_error"),
        AD_ACTION_IMPRESSION("impression"),
        AD_ACTION_CLICKED("clicked"),
        AD_ACTION_COMPLETE("complete"),
        AD_ACTION_CLOSED("closed");

        private final String mActionName;
        /**
         * Stays null for every constant, because each one is declared with the one-argument
         * constructor.
         */
        private Map<String, Object> mExtras;

        AdAction(String actionName) {
            this.mActionName = actionName;
        }

        AdAction(String actionName, Map<String, Object> extras) {
            this.mActionName = actionName;
            this.mExtras = extras;
        }

        public String getActionName() {
            return mActionName;
        }

        public Map<String, Object> getExtraParams() {
            return mExtras;
        }
    }

    public interface AdLoadListener {
        void onAdLoaded(HSAd hsAd);

        void onAdLoadError(AdError adError);
    }

    public interface AdActionListener {
        void onAdImpression();

        void onAdImpressionError(AdError adError);

        /**
         * rewarded is true when AD_ACTION_COMPLETE was notified before the close.
         */
        void onAdClosed(boolean rewarded);

        void onAdClicked();

        void onAdCompleted();
    }

    public static abstract class AdLoadInnerListener {
        public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper) {
            onAdLoaded(adWrapper);
        }

        public void onAdLoadError(AdInfo adInfo, AdError adError) {
            onAdLoadError(adError);
        }

        public abstract void onAdLoaded(AdWrapper adWrapper);

        public abstract void onAdLoadError(AdError adError);
    }
}
