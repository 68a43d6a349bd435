/*
 * Keeps a lazily created singleton that caches one PlacementStrategy per unit id. The singleton
 * also starts a background HandlerThread when it is built. A lookup returns the cached strategy,
 * or else parses the unit's config JSON from AdSettingHelper. Unparsable, invalid or empty config
 * gives null and is not cached, so the next call parses again. Removing a unit id makes the next
 * lookup build a fresh strategy with new ids.
 */
package com.hs.common;

import android.os.HandlerThread;

import com.hs.ads.base.AdFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PlacementStrategyManager {

    private static HandlerThread mHandlerThread;
    private static PlacementStrategyManager sInstance;

    private final Map<String, PlacementStrategy> cachedPlacementStrategyMap = new ConcurrentHashMap<>();

    /**
     * Any failure creating or starting the thread is swallowed. getHandlerThread may then return a
     * thread that never started, or null.
     */
    private PlacementStrategyManager() {
        try {
            mHandlerThread = new HandlerThread("LayerAdLoader.BgHandlerThread");
            mHandlerThread.start();
        } catch (Throwable th) {
        }
    }

    public static PlacementStrategyManager getInstance() {
        if (null == sInstance) {
            synchronized (PlacementStrategyManager.class) {
                if (null == sInstance) {
                    sInstance = new PlacementStrategyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Any exception while building the JSON, including for a null source, turns into a null
     * result.
     */
    private static PlacementStrategy parse(String unitId, AdFormat adFormat, String source) {
        try {
            JSONObject itemsJO = new JSONObject(source);
            return parse(unitId, adFormat, itemsJO);
        } catch (Exception e) {
            return null;
        }
    }

    private static PlacementStrategy parse(String unitId, AdFormat adFormat, JSONObject itemsJO) {
        PlacementStrategy strategy = new PlacementStrategy(unitId, adFormat, itemsJO);
        if (!strategy.isValid()) {
            return null;
        }
        return strategy;
    }

    public void removeFinishedPlacementStrategyById(String unitId) {
        cachedPlacementStrategyMap.remove(unitId);
    }

    public HandlerThread getHandlerThread() {
        return mHandlerThread;
    }

    public PlacementStrategy getPlacementStrategyById(String unitId, AdFormat adFormat) {
        PlacementStrategy strategy;
        // Cached entries are returned as they are, and adFormat is ignored for them.
        if (cachedPlacementStrategyMap.containsKey(unitId)) {
            strategy = cachedPlacementStrategyMap.get(unitId);
        } else {
            strategy = parse(unitId, adFormat, AdSettingHelper.getConfigByUnitId(unitId));
            if (strategy != null && !strategy.isEmpty()) {
                cachedPlacementStrategyMap.put(unitId, strategy);
            }
        }
        return strategy;
    }
}
