/*
 * Keeps at most one loader manager per spot id and reuses it while it is still strongly reachable
 * elsewhere. Managers are held through weak references, so a manager nobody references can be
 * collected, and the next request then creates a fresh AdMediationModeLoaderManager. Removing a
 * spot drops its entry and, unless mustDestroy is false, calls onDestroy on the manager if it is
 * still alive.
 */
package com.hs.ads.core;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoaderManagerFactory {
    private static final Map<String, WeakReference<BaseAdLoaderManager>> mCachedAdLoaderManager = new ConcurrentHashMap<>();

    public static BaseAdLoaderManager getAdLoaderManager(Context context, String spotId) {
        if (mCachedAdLoaderManager.containsKey(spotId)) {
            WeakReference<BaseAdLoaderManager> adLoaderManagerWeakReference = mCachedAdLoaderManager.get(spotId);
            if (adLoaderManagerWeakReference != null && adLoaderManagerWeakReference.get() != null) {
                return adLoaderManagerWeakReference.get();
            }
        }

        // Every new manager is the mediation-mode implementation. An entry whose manager was
        // collected is overwritten here.
        BaseAdLoaderManager baseAdLoaderManager = new AdMediationModeLoaderManager(context, spotId);
        mCachedAdLoaderManager.put(spotId, new WeakReference<>(baseAdLoaderManager));
        return baseAdLoaderManager;
    }

    public static void removeAdLoaderManager(String spotId) {
        removeAdLoaderManager(spotId, true);
    }

    public static void removeAdLoaderManager(String spotId, boolean mustDestroy) {
        if (!TextUtils.isEmpty(spotId)) {
            WeakReference<BaseAdLoaderManager> baseAdLoaderManagerWeakReference = mCachedAdLoaderManager.remove(spotId);
            if (mustDestroy && baseAdLoaderManagerWeakReference != null && baseAdLoaderManagerWeakReference.get() != null) {
                baseAdLoaderManagerWeakReference.get().onDestroy();
            }
        }
    }
}
