/*
 * Process-wide singleton that keeps loaded ads for reuse and holds back spots that recently
 * returned no fill. Each cached AdWrapper is indexed twice: by spot id, and by spot id inside a
 * map for its unit id. Lookups first evict wrappers that are no longer valid, and
 * removeAdOnImpression clears both indexes once an ad is shown. The no-fill side records the last
 * time and the running count of NO_FILL results per spot. hasNoFillError reports a spot as blocked
 * until a wait of 30 seconds per no-fill, capped at five minutes, has passed.
 */
package com.hs.ads.core;

import android.text.TextUtils;

import com.hs.ads.base.AdInfo;
import com.hs.ads.base.AdWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdCacheManager {
    private static volatile AdCacheManager sInstance;
    /**
     * Last no-fill time per spot. Access is guarded by locking this map, and the same lock also
     * covers mNoFillCountMap.
     */
    private final Map<String, Long> mHasNoFillMap = new HashMap<>();
    /**
     * No-fill count per spot. Nothing here resets it, so every later no-fill lengthens the wait
     * until the cap is reached.
     */
    private final Map<String, Integer> mNoFillCountMap = new HashMap<>();

    /**
     * Maps unit id to an inner map of spot id to wrapper.
     */
    private final Map<String, Map<String, AdWrapper>> cachedPlacementAdMap = new ConcurrentHashMap<>();
    /**
     * Holds one wrapper per spot, so a newer setCachedAd for the same spot replaces the older one.
     */
    private final Map<String, AdWrapper> cachedSpotAdMap = new ConcurrentHashMap<>();

    private AdCacheManager() {

    }

    public static AdCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (AdCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new AdCacheManager();
                }
            }
        }
        return sInstance;
    }

    public void setCachedAd(String unitId, AdWrapper adWrapper) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        if (adWrapper == null) {
            return;
        }

        // Keyed by the wrapper's own spot id; the unitId argument only chooses the inner map.
        cachedSpotAdMap.put(adWrapper.getSpotId(), adWrapper);

        Map<String, AdWrapper> adWrapperMap;
        // The lock makes get-or-create atomic, so two callers adding to a new unit end up sharing
        // one inner map.
        synchronized (cachedPlacementAdMap) {
            adWrapperMap = cachedPlacementAdMap.get(unitId);
            if (adWrapperMap == null) {
                adWrapperMap = new ConcurrentHashMap<>();
                cachedPlacementAdMap.put(unitId, adWrapperMap);
            }
        }
        adWrapperMap.put(adWrapper.getSpotId(), adWrapper);
    }

    public AdWrapper getCachedAdByUnitId(String unitId) {
        // unitId must be non-null, because ConcurrentHashMap rejects null keys with
        // NullPointerException.
        Map<String, AdWrapper> map = cachedPlacementAdMap.containsKey(unitId) ? cachedPlacementAdMap.get(unitId) : null;
        if (map == null) {
            return null;
        }

        // remove expire key value
        AdWrapper result = null;
        Iterator<AdWrapper> iterator = map.values().iterator();
        while (iterator.hasNext()) {
            AdWrapper adWrapper = iterator.next();
            if (!adWrapper.isValid()) {
                iterator.remove();
            } else {
                // O(n)
                if (result == null || !result.win(adWrapper)) {
                    result = adWrapper;
                }
            }
        }
        return result;
    }

    public AdWrapper getCachedAdBySpotId(AdInfo adInfo) {
        // remove expired ad
        if (cachedSpotAdMap.isEmpty()) {
            return null;
        }

        // Sweeps every spot, not only the one requested, so stale wrappers are evicted across the
        // whole cache.
        Iterator<AdWrapper> iterator = cachedSpotAdMap.values().iterator();
        while (iterator.hasNext()) {
            AdWrapper adWrapper = iterator.next();
            if (!adWrapper.isValid()) {
                iterator.remove();
            }
        }

        // Returns null when the spot has no wrapper or its wrapper was just evicted.
        return cachedSpotAdMap.get(adInfo.getSpotId());
    }

    public void removeAdOnImpression(AdWrapper adWrapper) {
        String unitId = adWrapper.getUnitId();
        String spotId = adWrapper.getSpotId();

        // Removes the ad from both indexes, so neither lookup can hand out an ad that has already
        // been shown.
        cachedSpotAdMap.remove(spotId);
        Map<String, AdWrapper> mapper = cachedPlacementAdMap.get(unitId);
        if (mapper != null) {
            mapper.remove(spotId);
        }
    }

    public boolean hasNoFillError(String spotId) {
        boolean result;
        synchronized (mHasNoFillMap) {
            result = true;
            if (!mHasNoFillMap.containsKey(spotId)) {
                return false;
            }

            int cacheCount = getNoFillCacheCount(spotId);
            // Example: after 3 no-fills the wait is 90000 ms. The min with 300000 caps it at five
            // minutes from the tenth no-fill onward.
            long waitCacheTime = cacheCount * 30 * 1000;
            boolean isExpired = (System.currentTimeMillis() - getLastNoFillTime(spotId)) > Math.min(waitCacheTime, 5 * 60 * 1000);
            if (isExpired) {
                // Removing the entry makes later calls return false without a time check. The
                // count stays, so the next no-fill waits longer.
                mHasNoFillMap.remove(spotId);
            }
            if (isExpired) {
                result = false;
            }
        }
        return result;
    }

    public void setHasNoFillError(String spotId) {
        synchronized (mHasNoFillMap) {
            mHasNoFillMap.put(spotId, System.currentTimeMillis());
            // For example, the first no-fill raises the count to 1, which blocks the spot for 30
            // s.
            mNoFillCountMap.put(spotId, getNoFillCacheCount(spotId) + 1);
        }
    }

    private int getNoFillCacheCount(String spotId) {
        Integer result = mNoFillCountMap.get(spotId);
        return result == null ? 0 : result;
    }

    private long getLastNoFillTime(String spotId) {
        Long result = mHasNoFillMap.get(spotId);
        return result == null ? 0 : result;
    }
}
