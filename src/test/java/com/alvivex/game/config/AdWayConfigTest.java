/*
 * Runs AdWayConfigManager.tryToSyncAdConfig against a StandInServer started for each test, then
 * checks what VSPUtils stored and what AdWayConfigHelper parses afterwards. setUp initializes
 * VSPUtils and GlDataManager, whose distinct-id callback starts HSTracker. It then idles the main
 * looper so that startup finishes, and clears the recorded ThinkingAnalyticsSDK calls so counts
 * start at zero. count filters on TA, so calls made through HSTracker's own server URL are not
 * counted.
 */
package com.alvivex.game.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.zaldetec.juggle.ad.almax.api.WAdConfig;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.HSTracker;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.IntDataAFInterface;
import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

/** The ad-way sync against the stand-in server, its fallback and the adwaynum change event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdWayConfigTest {
    private static final String TA = "https://analytics-new.example";
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VSPUtils.getInstance().init(app);
        LizDataInitConfig config = new LizDataInitConfig();
        config.thinkingAppId = "ta-app";
        GlDataManager.init(app, config, id -> HSTracker.initThinkingDataSDK(app, config.thinkingAppId, id), new IntDataAFInterface() {});
        ShadowLooper.idleMainLooper();
        ThinkingAnalyticsSDK.calls.clear();
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the sync and waits for its thread. */
    private static void sync(Context context) throws Exception {
        // A thread counts as the sync's if it appeared after this snapshot and carries the default
        // Thread-N name. Each is joined for at most 20 s, so a hung sync fails the asserts instead
        // of blocking the run.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        new AdWayConfigManager().tryToSyncAdConfig(context);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(20000);
        }
    }

    private static int count(String method, String name) {
        int n = 0;
        // The list can be appended from other threads, so it is read under its own lock.
        synchronized (ThinkingAnalyticsSDK.calls) {
            for (ThinkingAnalyticsSDK.Call c : ThinkingAnalyticsSDK.calls)
                if (c.serverUrl.equals(TA) && c.method.equals(method) && String.valueOf(c.name).equals(name)) n++;
        }
        return n;
    }

    @Test
    public void syncStoresTheServedConfigAndTheNextParseUsesIt() throws Exception {
        WAdConfig before = new WAdConfig();
        AdWayConfigHelper.parseAdWayConfig(app, before);
        // Before any sync only the asset config exists, and it selects max.
        assertEquals("max", before.platformType);

        sync(app);
        assertEquals("7", VSPUtils.getInstance().getString("adwaynum", ""));
        WAdConfig config = new WAdConfig();
        AdWayConfigHelper.parseAdWayConfig(app, config);
        assertEquals("hs", config.platformType);
        assertEquals("1001", config.interstitial.hs.adUnitId);
        assertEquals("1002", config.reward.hs.adUnitId);
        assertEquals("1003", config.banner.adUnitId);
        assertTrue(AdWayConfigHelper.isMultiCacheRequestAd());
        // The sync reports once to the TA project through user_uniqAppend.
        assertEquals(1, count("user_uniqAppend", "null"));
    }

    @Test
    public void refusedSyncLeavesTheAssetInForce() throws Exception {
        // An unknown bundleId is answered with status "0".
        sync(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.unknown.bundle";
            }
        });
        // A refused sync stores no adwayConfig, so parsing falls back to the asset values checked
        // below.
        assertNull(VSPUtils.getInstance().getString("adwayConfig", null));
        WAdConfig config = new WAdConfig();
        AdWayConfigHelper.parseAdWayConfig(app, config);
        assertEquals("max", config.platformType);
        assertEquals("64cd865853dc6847", config.interstitial.max.adUnitId);
        assertFalse(AdWayConfigHelper.isMultiCacheRequestAd());
    }

    @Test
    public void changedAdwaynumSendsTheLiveEventOnce() throws Exception {
        // Seeding 5 makes the served 7 a change. The second sync finds 7 already stored and sends
        // nothing, so the list holds the old value, then the new one.
        VSPUtils.getInstance().putString("adwaynum", "5");
        sync(app);
        sync(app);
        assertEquals(1, count("track", "s_bx_ab_live"));
        ThinkingAnalyticsSDK.Call live = null;
        for (ThinkingAnalyticsSDK.Call c : ThinkingAnalyticsSDK.calls) if ("s_bx_ab_live".equals(c.name)) live = c;
        assertNotNull(live);
        assertEquals("[\"5\",\"7\"]", live.properties.optJSONArray("adwaynum_list").toString());
    }
}
