// Stand-in for the ironSource SDK: lets the project's code run here; not the SDK.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Demand-only ads load, once initISDemandOnly was given an app key, for a non-empty instance id; LevelPlay ads load once init was given a
 * non-empty app key. A show of a loaded ad opens, rewards (rewarded) and closes it.
 */
public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER }

    /** Revenue of one impression in USD. */
    private static final double REVENUE = 0.002;
    private static final String NETWORK = "ironSource";

    private static volatile String appKey;
    private static volatile boolean demandOnlyInitialized;
    private static volatile String userId;
    private static volatile boolean consent;
    private static double lifetimeRevenue;

    private static ISDemandOnlyInterstitialListener isListener;
    private static ISDemandOnlyRewardedVideoListener rvListener;
    private static final Set<String> readyInterstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> readyRewardedVideos = ConcurrentHashMap.newKeySet();
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new ConcurrentHashMap<>();

    private static LevelPlayInterstitialListener lpInterstitialListener;
    private static LevelPlayRewardedVideoManualListener lpRewardedListener;
    private static volatile AdInfo lpInterstitial;
    private static volatile AdInfo lpRewardedVideo;
    private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static IronSourceError noFill() {
        return new IronSourceError(IronSourceError.ERROR_NO_FILL, "No fill");
    }

    /** Demand-only loads fail until initISDemandOnly was given an app key. */
    private static IronSourceError loadError(String instanceId) {
        if (!demandOnlyInitialized) {
            return new IronSourceError(IronSourceError.ERROR_NOT_INITIALIZED, "Init not done");
        }
        return TextUtils.isEmpty(instanceId) ? noFill() : null;
    }

    private static IronSourceError notReady() {
        return new IronSourceError(IronSourceError.ERROR_NOT_READY, "No ads to show");
    }

    // ---- init and lifecycle

    public static String getAdvertiserId(Context context) {
        // Returns a fixed value in this stub; the real SDK reads the device's advertising id.
        return "";
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setConsent(boolean value) {
        // Stored but never read here; the real SDK passes this consent choice on to its ad
        // networks.
        consent = value;
    }

    public static void initISDemandOnly(Context context, String key, AD_UNIT... units) {
        appKey = key;
        // The ad units are ignored here; the real SDK sets up only the listed units.
        demandOnlyInitialized = !TextUtils.isEmpty(key);
    }

    public static void init(Context context, String key, InitializationListener listener, AD_UNIT... units) {
        appKey = key;
        if (listener != null) {
            post(listener::onInitializationComplete);
        }
    }

    /**
     * Empty in this stub; the real SDK relies on these activity lifecycle calls.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    private static void reportImpression(AdInfo adInfo) {
        lifetimeRevenue += adInfo.getRevenue();
        // A random auction id is made for each impression here, unlike the real SDK, where it
        // names the auction that served the ad.
        ImpressionData data = new ImpressionData(adInfo, java.util.UUID.randomUUID().toString(),
                java.util.Locale.getDefault().getCountry(), lifetimeRevenue);
        for (ImpressionDataListener l : impressionListeners) {
            l.onImpressionSuccess(data);
        }
    }

    // ---- demand-only banner

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return activity == null ? null : new ISDemandOnlyBannerLayout(activity, size);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout layout, String instanceId) {
        post(() -> {
            ISDemandOnlyBannerListener l = layout.getBannerDemandOnlyListener();
            IronSourceError error = loadError(instanceId);
            if (error != null) {
                if (l != null) l.onBannerAdLoadFailed(instanceId, error);
                return;
            }
            banners.put(instanceId, layout);
            if (l != null) l.onBannerAdLoaded(instanceId);
            layout.setLoadedInstanceId(instanceId);
        });
    }

    /** Safe to call again for a banner already destroyed. */
    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout layout = instanceId == null ? null : banners.remove(instanceId);
        if (layout != null) {
            layout.setLoadedInstanceId(null);
            layout.removeAllViews();
        }
    }

    // ---- demand-only interstitial

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        isListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        post(() -> {
            IronSourceError error = loadError(instanceId);
            if (error != null) {
                if (isListener != null) isListener.onInterstitialAdLoadFailed(instanceId, error);
                return;
            }
            readyInterstitials.add(instanceId);
            if (isListener != null) isListener.onInterstitialAdReady(instanceId);
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return instanceId != null && readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        boolean ready = instanceId != null && readyInterstitials.remove(instanceId);
        ISDemandOnlyInterstitialListener l = isListener;
        if (l == null) return;
        if (!ready) {
            post(() -> l.onInterstitialAdShowFailed(instanceId, notReady()));
            return;
        }
        post(() -> l.onInterstitialAdOpened(instanceId));
        post(() -> l.onInterstitialAdClosed(instanceId));
    }

    // ---- demand-only rewarded video

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rvListener = listener;
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        post(() -> {
            IronSourceError error = loadError(instanceId);
            if (error != null) {
                if (rvListener != null) rvListener.onRewardedVideoAdLoadFailed(instanceId, error);
                return;
            }
            readyRewardedVideos.add(instanceId);
            if (rvListener != null) rvListener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return instanceId != null && readyRewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        boolean ready = instanceId != null && readyRewardedVideos.remove(instanceId);
        ISDemandOnlyRewardedVideoListener l = rvListener;
        if (l == null) return;
        if (!ready) {
            post(() -> l.onRewardedVideoAdShowFailed(instanceId, notReady()));
            return;
        }
        post(() -> l.onRewardedVideoAdOpened(instanceId));
        post(() -> l.onRewardedVideoAdRewarded(instanceId));
        post(() -> l.onRewardedVideoAdClosed(instanceId));
    }

    // ---- LevelPlay (mediation) API

    private static AdInfo levelPlayAd(String adUnit) {
        // Every LevelPlay ad gets the same fixed revenue and instance name here; the real SDK
        // reports each impression's own values.
        return TextUtils.isEmpty(appKey) ? null : new AdInfo(adUnit, NETWORK, NETWORK + "-" + adUnit, REVENUE);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /** A destroyed banner gets no further callbacks. */
    public static void destroyBanner(IronSourceBannerLayout layout) {
        // Only the listener is dropped in this stub; the real SDK also destroys the banner.
        layout.setLevelPlayBannerListener(null);
    }

    /** Loads the banner and reports its paid impression. */
    public static void loadBanner(IronSourceBannerLayout layout) {
        post(() -> {
            LevelPlayBannerListener l = layout.getLevelPlayBannerListener();
            AdInfo ad = levelPlayAd("banner");
            if (ad == null) {
                if (l != null) l.onAdLoadFailed(noFill());
                return;
            }
            if (l != null) l.onAdLoaded(ad);
            reportImpression(ad);
        });
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        lpInterstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            lpInterstitial = levelPlayAd("interstitial");
            LevelPlayInterstitialListener l = lpInterstitialListener;
            if (l == null) return;
            if (lpInterstitial == null) l.onAdLoadFailed(noFill());
            else l.onAdReady(lpInterstitial);
        });
    }

    public static boolean isInterstitialReady() {
        return lpInterstitial != null;
    }

    /**
     * The placement name is ignored here; the real SDK applies that placement's settings.
     */
    public static void showInterstitial(String placementName) {
        AdInfo ad = lpInterstitial;
        lpInterstitial = null;
        LevelPlayInterstitialListener l = lpInterstitialListener;
        if (l == null) return;
        if (ad == null) {
            post(() -> l.onAdShowFailed(notReady(), null));
            return;
        }
        post(() -> {
            l.onAdOpened(ad);
            l.onAdShowSucceeded(ad);
            reportImpression(ad);
        });
        post(() -> l.onAdClosed(ad));
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        lpRewardedListener = listener;
    }

    public static void loadRewardedVideo() {
        post(() -> {
            lpRewardedVideo = levelPlayAd("rewarded_video");
            LevelPlayRewardedVideoManualListener l = lpRewardedListener;
            if (l == null) return;
            if (lpRewardedVideo == null) l.onAdLoadFailed(noFill());
            else l.onAdReady(lpRewardedVideo);
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return lpRewardedVideo != null;
    }

    public static void showRewardedVideo(String placementName) {
        AdInfo ad = lpRewardedVideo;
        lpRewardedVideo = null;
        LevelPlayRewardedVideoManualListener l = lpRewardedListener;
        if (l == null) return;
        if (ad == null) {
            post(() -> l.onAdShowFailed(notReady(), null));
            return;
        }
        post(() -> {
            l.onAdOpened(ad);
            reportImpression(ad);
        });
        post(() -> l.onAdRewarded(new Placement(placementName), ad));
        post(() -> l.onAdClosed(ad));
    }
}
