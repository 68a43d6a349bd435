/*
 * Initializes the Vungle SDK with the configured app key, reports the result to listeners held in
 * a static queue, and pushes the consent status. It also keeps at most one loaded banner per
 * placement id, which can be finished, destroyed or fetched. initialize queues the listener and
 * checks the key. It returns early when init has already succeeded, and otherwise starts init with
 * a callback that empties the queue.
 */
package com.hs.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.AdSourceHelper;
import com.hs.ads.SLog;
import com.hs.ads.base.InitListener;
import com.hs.api.HsAdSdk;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VungleHelper {
    private static final String TAG = "VungleHelper";
    private static final List<InitListener> sInitListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean hasInitialized = false;
    /**
     * Banners by placement id. Putting a new banner for an id replaces the old entry without
     * finishing or destroying it; only finishPlayingAdBeforeLoad and destroyLastAd call into a
     * stored banner.
     */
    private static final ConcurrentHashMap<String, VungleBanner> mBannerAds = new ConcurrentHashMap<>();

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, InitListener listener) {
        if (listener != null) {
            sInitListeners.add(listener);
        }
        String appKey = AdSourceHelper.getAdSourceKey(19);
        SLog.i(TAG, "#initialize appKey=" + appKey);
        // The key is checked before the initialized test, so an empty key fails the queued
        // listeners and then throws IllegalArgumentException even after a successful init; callers
        // must be ready to catch it.
        if (TextUtils.isEmpty(appKey)) {
            notifyInitFailed("No Vungle Key configured");
            throw new IllegalArgumentException("No Vungle Key configured");
        }
        if (hasInitialized || Vungle.isInitialized()) {
            notifyInitFinished();
            return;
        }
        SLog.d(TAG, "#initialize, appKey:" + appKey);
        Vungle.init(appKey, context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                // Set only on success; onError leaves it false so the next initialize call
                // retries, and onAutoCacheAdAvailable only logs.
                hasInitialized = true;
                notifyInitFinished();
                SLog.i(TAG, "#initialize onSuccess");
            }

            @Override
            public void onError(VungleException exception) {
                notifyInitFailed(exception.getMessage());
                SLog.w(TAG, "#initialize onError : " + exception.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                SLog.d(TAG, "#initialize onAutoCacheAdAvailable placementId" + placementId);
            }
        });
        // Runs right after init is started, on each call that gets past the early return, and maps
        // the SDK-wide collect flag to opted in or opted out.
        Vungle.Consent consent = HsAdSdk.canCollectUserInfo() ?
                Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT;
        String consentMessageVersion = "1.0.0";
        Vungle.updateConsentStatus(consent, consentMessageVersion);
    }

    private static void notifyInitFinished() {
        ArrayList<InitListener> listeners = new ArrayList<>();
        listeners.addAll(sInitListeners);
        sInitListeners.removeAll(listeners);
        for (InitListener listener : listeners) {
            listener.onInitFinished();
        }
    }

    private static void notifyInitFailed(String errorMsg) {
        ArrayList<InitListener> listeners = new ArrayList<>();
        listeners.addAll(sInitListeners);
        sInitListeners.removeAll(listeners);
        for (InitListener listener : listeners) {
            listener.onInitFailed(errorMsg);
        }
    }

    public static void finishPlayingAdBeforeLoad(String placementId) {
        // Removes the entry before finishing the banner, so a later lookup or destroy for the same
        // id finds nothing.
        VungleBanner vungleBanner = mBannerAds.remove(placementId);
        SLog.d(TAG, "#finishPlayingAdBeforeLoad banner:" + vungleBanner);
        if (vungleBanner != null)
            vungleBanner.finishAd();
    }

    public static void destroyLastAd(String placementId) {
        if (!TextUtils.isEmpty(placementId) && mBannerAds.containsKey(placementId)) {
            SLog.d(TAG, "#destroyLastAd banner:");
            // Any exception from destroyAd is swallowed; by then the entry has already been
            // removed from the map.
            try {
                VungleBanner banner = mBannerAds.remove(placementId);
                banner.destroyAd();
                SLog.d(TAG, "#destroyLastAd finish");
            } catch (Exception e) {
            }
        } else {
            SLog.d(TAG, "#destroyLastAd no last banner ad:");
        }
    }

    public static void addLoadedAd(String placementId, VungleBanner banner) {
        SLog.d(TAG, "#addLoadedAd banner:" + banner);
        mBannerAds.put(placementId, banner);
    }

    public static VungleBanner getLoadedVungleBanner(String placementId) {
        // Returns the stored banner without removing it; an empty or unknown id gives null.
        if (!TextUtils.isEmpty(placementId) && mBannerAds.containsKey(placementId)) {
            return mBannerAds.get(placementId);
        }
        return null;
    }

}
