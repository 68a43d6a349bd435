// Stand-in for the AppLovin MAX SDK: lets the project's code run here; not the SDK.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;
import java.util.List;

/** The stand-in's ads and errors: filled by AppLovin itself, one response in the waterfall. */
final class MaxStandIn {
    /** Revenue of one impression in USD (an eCPM of 2 USD). */
    static final double REVENUE = 0.002;
    static final int NO_FILL = 204;
    static final int NOT_READY = -24;

    /**
     * Any non-empty unit id fills, unlike MAX, where fill depends on the networks' demand.
     */
    static boolean canFill(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    static void post(Runnable r) {
        AppLovinSdk.post(r);
    }

    static MaxAd ad(String adUnitId, MaxAdFormat format, boolean loaded) {
        MaxAdWaterfallInfo waterfall = waterfall(loaded);
        return new MaxAd() {
            public String getAdUnitId() { return adUnitId; }
            public MaxAdFormat getFormat() { return format; }
            // Fixed values: every ad reports AppLovin as its network and the same revenue, while
            // MAX reports the winning network and the revenue of each impression.
            public String getNetworkName() { return "AppLovin"; }
            public String getNetworkPlacement() { return adUnitId; }
            public String getPlacement() { return null; }
            public String getCreativeId() { return "creative-" + adUnitId; }
            public String getAdReviewCreativeId() { return "review-" + adUnitId; }
            public double getRevenue() { return loaded ? REVENUE : 0; }
            public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
            public String toString() { return "MaxAd{" + format + ", " + adUnitId + "}"; }
        };
    }

    static MaxError error(int code, String message) {
        MaxAdWaterfallInfo waterfall = waterfall(false);
        return new MaxError() {
            public int getCode() { return code; }
            public String getMessage() { return message; }
            public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
            public String toString() { return "MaxError{code=" + code + ", message=" + message + "}"; }
        };
    }

    static MaxError noFill() {
        return error(NO_FILL, "No Fill");
    }

    static MaxError notReady() {
        return error(NOT_READY, "Ad is not ready");
    }

    static final MaxReward REWARD = new MaxReward() { };

    private static MaxAdWaterfallInfo waterfall(boolean loaded) {
        MaxNetworkResponseInfo.AdLoadState state = loaded
                ? MaxNetworkResponseInfo.AdLoadState.AD_LOADED : MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD;
        List<MaxNetworkResponseInfo> responses = Collections.singletonList(() -> state);
        return () -> responses;
    }
}
