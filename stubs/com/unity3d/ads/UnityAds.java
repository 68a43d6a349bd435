// Stand-in for the Unity Ads SDK: lets the project's code run here; not the SDK.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UnityAds {
    public enum UnityAdsInitializationError {INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED}

    public enum UnityAdsLoadError {INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT}

    public enum UnityAdsShowError {NOT_INITIALIZED, NOT_READY, INVALID_ARGUMENT, INTERNAL_ERROR}

    public enum UnityAdsShowCompletionState {SKIPPED, COMPLETED}

    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();
    private static volatile boolean initialized;
    private static volatile boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** An empty game id fails with INVALID_ARGUMENT. */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        // In this stub the context and testMode are ignored, while the Unity Ads SDK serves test
        // ads in test mode.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "gameId is empty");
                return;
            }
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    /** Fills a non-empty placement once the SDK is initialized. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "placementId is empty");
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /** Plays a loaded placement once, to completion. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || !loaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement is not ready");
                return;
            }
            // In this stub every show reports COMPLETED with no click and no ad on screen and
            // ignores the activity, while Unity Ads plays the ad from that activity and reports
            // SKIPPED when the user skips.
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
