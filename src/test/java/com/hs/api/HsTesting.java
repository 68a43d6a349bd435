package com.hs.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.core.AdLoaderManagerFactory;
import com.hs.common.PlacementStrategyManager;
import com.hs.core.InitProxy;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test support: the SDK started as in a fresh process, its stats events kept, the main looper run. */
final class HsTesting {
    static final List<String> events = new CopyOnWriteArrayList<>();
    /** The same events by ad unit ("" for none): loads that other tests left running report to this SDK too. */
    static final Map<String, List<String>> unitEvents = new ConcurrentHashMap<>();

    /** Robolectric keeps static state across tests; a new process would start with none. */
    static Activity initSdk() throws Exception {
        Field initialized = InitProxy.class.getDeclaredField("sHasInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        CommonActivityLifecycle.getInstance().hasInitializedLifecycle.set(false);
        // A load that an earlier test's end cut off leaves its unit's strategy, items still loading, and manager behind
        for (String unit : new String[]{"1001", "1002", "1003", "1004"}) {
            PlacementStrategyManager.getInstance().removeFinishedPlacementStrategyById(unit);
            AdLoaderManagerFactory.removeAdLoaderManager(unit, false);
        }
        events.clear();
        unitEvents.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HsAdSdk.init(activity, new HsAdSetting.Builder().setStatsInjection((key, params) -> {
            events.add(key);
            unitEvents.computeIfAbsent(params == null ? "" : params.optString("adunitid"), u -> new CopyOnWriteArrayList<>()).add(key);
        })
                .setSSId("user-1").setTopActivity(activity).build());
        return activity;
    }

    /** Runs the main looper (its clock too) until the condition holds, for up to 20 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }
}
