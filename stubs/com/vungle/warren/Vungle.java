// Stand-in for the Vungle (Liftoff Monetize) SDK 6: lets the project's code run here; not the SDK.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Vungle {
    public enum Consent {OPTED_IN, OPTED_OUT}

    private static final Set<String> playable = ConcurrentHashMap.newKeySet();
    private static final String bidToken = "vungle-" + UUID.randomUUID();
    static volatile Context appContext;
    private static volatile boolean initialized;
    private static volatile Consent consent;

    public static boolean isInitialized() {
        return initialized;
    }

    /** An empty app id fails. */
    public static void init(String appId, Context context, InitCallback callback) {
        post(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.onError(new VungleException(VungleException.INCORRECT_DEFAULT_API_USAGE));
                return;
            }
            appContext = context.getApplicationContext();
            initialized = true;
            callback.onSuccess();
        });
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        // The message version is ignored here; the SDK stores it with the status.
        consent = status;
    }

    public static String getAvailableBidTokens(Context context) {
        return initialized ? bidToken : null;
    }

    /** Fills a non-empty placement once initialized; the ad is kept under placement and markup. */
    public static void loadAd(String placementId, String markup, AdConfig config, LoadAdCallback callback) {
        post(() -> {
            VungleException error = check(placementId);
            if (error != null) {
                callback.onError(placementId, error);
                return;
            }
            // Any non-empty placement loads at once with no network request; the real SDK fetches
            // an ad and can report no fill.
            playable.add(key(placementId, markup));
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId, String markup) {
        return playable.contains(key(placementId, markup));
    }

    /** Plays a loaded ad once: start, viewed, rewarded, end. */
    public static void playAd(String placementId, String markup, AdConfig config, PlayAdCallback callback) {
        post(() -> {
            if (!playable.remove(key(placementId, markup))) {
                callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY));
                return;
            }
            // All playback callbacks fire back to back with nothing shown, unlike the SDK, which
            // shows a full-screen ad and calls these as it plays.
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }

    static VungleException check(String placementId) {
        if (!initialized) {
            return new VungleException(VungleException.VUNGLE_NOT_INTIALIZED);
        }
        return TextUtils.isEmpty(placementId) ? new VungleException(VungleException.NO_SERVE) : null;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static String key(String placementId, String markup) {
        return placementId + "|" + (markup == null ? "" : markup);
    }
}
