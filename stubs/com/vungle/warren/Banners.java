// Stand-in for the Vungle (Liftoff Monetize) SDK 6: lets the project's code run here; not the SDK.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Banners {
    private static final Set<String> playable = ConcurrentHashMap.newKeySet();

    /** Fills a non-empty placement once initialized; the banner is kept under placement, markup and size. */
    public static void loadBanner(String placementId, String markup, BannerAdConfig config, LoadAdCallback callback) {
        Vungle.post(() -> {
            VungleException error = Vungle.check(placementId);
            if (error != null) {
                callback.onError(placementId, error);
                return;
            }
            playable.add(key(placementId, markup, config.adSize));
            callback.onAdLoad(placementId);
        });
    }

    /** The view of a loaded banner, or null; it stays playable until rendered. */
    public static VungleBanner getBanner(String placementId, String markup, BannerAdConfig config, PlayAdCallback callback) {
        String key = key(placementId, markup, config.adSize);
        return playable.contains(key) ? new VungleBanner(Vungle.appContext, placementId, key, callback) : null;
    }

    public static boolean canPlayAd(String placementId, String markup, AdConfig.AdSize size) {
        return playable.contains(key(placementId, markup, size));
    }

    static boolean take(String key) {
        return playable.remove(key);
    }

    private static String key(String placementId, String markup, AdConfig.AdSize size) {
        return Vungle.key(placementId, markup) + "|" + size;
    }
}
