/*
 * setUp puts the SDKs and helpers back in a never-started state, starts the server and initializes
 * HsAdSdk with a stats hook that keeps each event key in events. load attaches listeners to the
 * shared calls list, starts the load, waits for the first callback and requires it to include
 * "loaded". fullScreen then shows the ad and waits for as many callbacks as the expected string
 * lists, while banner checks both load and impression; both also require the hs_mediation_loadfail
 * event from the failing first item.
 */
package com.hs.mediation.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.hs.ads.AdError;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.base.IAdListener;
import com.hs.api.FullScreenAd;
import com.hs.api.HSAd;
import com.hs.api.HSBanner;
import com.hs.api.HSInterstitial;
import com.hs.api.HSReward;
import com.hs.api.HsAdSdk;
import com.hs.api.HsAdSetting;
import com.hs.core.InitProxy;
import com.hs.mediation.helper.AppLovinHelper;
import com.hs.mediation.helper.IronSourceHelper;
import com.hs.mediation.helper.MaxHelper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The AppLovin, Max and IronSource loaders through HSInterstitial, HSReward and HSBanner: each
 * unit's waterfall (stubs/standin/hs-units.json) starts with an item of empty unit id, whose
 * failed load moves the waterfall on to the next item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkLoadersTest {
    private StandInServer server;
    private Activity activity;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh process: no SDK or helper started yet.
        setStatic(AppLovinSdk.class, "instance", null);
        // With the helper flags cleared, the helpers start their SDK again in this test rather
        // than relying on a start from an earlier test.
        setStatic(AppLovinHelper.class, "hasInitialized", false);
        setStatic(MaxHelper.class, "hasInitialized", false);
        ((AtomicBoolean) getStatic(IronSourceHelper.class, "hasInit")).set(false);
        ((AtomicBoolean) getStatic(InitProxy.class, "sHasInitialized")).set(false);
        CommonActivityLifecycle.getInstance().hasInitializedLifecycle.set(false);
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only event keys are kept; the parameters passed to the hook are ignored.
        HsAdSdk.init(activity, new HsAdSetting.Builder().setStatsInjection((key, params) -> events.add(key))
                .setSSId("user-1").setTopActivity(activity).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void appLovinInterstitialAndRewarded() throws Exception {
        fullScreen(new HSInterstitial(activity, "2001"), "[loaded, impression, closed false]");
        fullScreen(new HSReward(activity, "2002"), "[loaded, impression, completed, closed true]");
        // The helper must have started the SDK during the loads, as the instance was cleared in
        // setUp.
        assertTrue("AppLovinHelper started the SDK", AppLovinSdk.getInstance(activity).isEnabled());
    }

    @Test
    public void appLovinBanner() throws Exception {
        banner("2003");
    }

    @Test
    public void maxInterstitialAndRewarded() throws Exception {
        fullScreen(new HSInterstitial(activity, "2011"), "[loaded, impression, closed false]");
        fullScreen(new HSReward(activity, "2012"), "[loaded, impression, completed, closed true]");
        // Under Max the SDK's mediation provider is "max".
        assertEquals("max", AppLovinSdk.getInstance(activity).getMediationProvider());
        assertTrue(AppLovinSdk.getInstance(activity).isEnabled());
    }

    @Test
    public void maxBanner() throws Exception {
        banner("2013");
    }

    @Test
    public void ironSourceInterstitialAndRewarded() throws Exception {
        // The stand-in fails demand-only loads until IronSourceHelper has started the SDK.
        fullScreen(new HSInterstitial(activity, "2021"), "[loaded, impression, closed false]");
        fullScreen(new HSReward(activity, "2022"), "[loaded, impression, completed, closed true]");
    }

    @Test
    public void ironSourceBanner() throws Exception {
        banner("2023");
    }

    private void fullScreen(FullScreenAd ad, String expected) throws Exception {
        calls.clear();
        events.clear();
        load(ad);
        // The first item's failed load must have been reported before the ad loaded from the next
        // item.
        assertTrue(events.contains("hs_mediation_loadfail"));
        ad.show();
        // Counts the expected callbacks by commas, e.g. "[loaded, impression, closed false]" gives
        // 3.
        int n = expected.split(",").length;
        await(() -> calls.size() >= n);
        assertEquals(expected, calls.toString());
    }

    private void banner(String unit) throws Exception {
        HSBanner banner = new HSBanner(activity, unit);
        // The banner view must be in the content for the impression to be counted.
        activity.setContentView(banner.getAdView());
        load(banner);
        await(() -> calls.size() >= 2);
        // HSBanner adds the view, which counts the impression, before it tells the app listener.
        assertEquals(new HashSet<>(Arrays.asList("loaded", "impression")), new HashSet<>(calls));
        // The banner's waterfall also starts with the failing item.
        assertTrue(events.contains("hs_mediation_loadfail"));
        banner.destroy();
    }

    private void load(HSAd ad) throws Exception {
        ad.setAdLoadListener(new IAdListener.AdLoadListener() {
            public void onAdLoaded(HSAd hsAd) { calls.add("loaded"); }
            public void onAdLoadError(AdError adError) { calls.add("error " + adError.getErrorCode()); }
        });
        ad.setAdActionListener(new IAdListener.AdActionListener() {
            public void onAdImpression() { calls.add("impression"); }
            public void onAdImpressionError(AdError adError) { calls.add("show error " + adError.getErrorCode()); }
            public void onAdClosed(boolean rewarded) { calls.add("closed " + rewarded); }
            public void onAdClicked() { calls.add("clicked"); }
            public void onAdCompleted() { calls.add("completed"); }
        });
        ad.load();
        await(() -> !calls.isEmpty());
        // The first callback could be an error; the message then shows what arrived.
        assertTrue(calls.toString(), calls.contains("loaded"));
    }

    /** Runs the main looper (its clock too) until the condition holds, for up to 20 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /**
     * Reads a static field by name; setAccessible lets it reach private fields, and null is the
     * receiver because the field is static.
     */
    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Writes a static field the same way, so setUp can reset singletons and flags.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
