/*
 * Runs each third-party network's loaders through the public ad classes, using units whose
 * waterfalls the local server provides. cycle loads and shows an interstitial and a rewarded ad
 * and loads a banner for one network; other tests check that a bidding request carries each
 * network's bidder token, that win and loss notices reach the server, and that a failed first item
 * moves the waterfall on. Every listener appends to the shared calls list, and await pumps the
 * main looper until a condition holds or 20 s pass.
 */
package com.hs.mediation.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.BidderTokenProvider;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.hs.ads.AdError;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.base.IAdListener;
import com.hs.api.FullScreenAd;
import com.hs.api.HSAd;
import com.hs.api.HSBanner;
import com.hs.api.HSInterstitial;
import com.hs.api.HSReward;
import com.hs.api.HsAdSdk;
import com.hs.core.InitProxy;
import com.inmobi.sdk.InMobiSdk;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.vungle.warren.Vungle;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Each network's loaders, from waterfalls of the stand-in server (stubs/standin/hs-units.json:
 * units 30k1 interstitial, 30k2 rewarded, 30k3 banner for network k; 3081 bidding; 3091 a failing
 * first item).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetNetworksTest {
    /**
     * Copy-on-write, so toString and the streams below can read it while SDK callbacks append.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private StandInServer server;
    private Activity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Robolectric keeps static state across tests; a new process would start with none.
        Field initialized = InitProxy.class.getDeclaredField("sHasInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        CommonActivityLifecycle.getInstance().hasInitializedLifecycle.set(false);
        // The SDK is initialized with the application alone, without the settings builder used
        // elsewhere.
        app = RuntimeEnvironment.getApplication();
        HsAdSdk.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Restores the level the bidding test raises to DEBUG, so later tests are not affected.
        SLog.setCurrentLevel(Log.INFO);
        server.stop();
    }

    @Test
    public void chartboost() throws Exception {
        cycle(301);
    }

    @Test
    public void fyber() throws Exception {
        cycle(302);
        // The loader must have initialized that network's SDK on the way.
        assertTrue(InneractiveAdManager.wasInitialized());
    }

    @Test
    public void inMobi() throws Exception {
        cycle(303);
    }

    @Test
    public void meta() throws Exception {
        cycle(304);
    }

    @Test
    public void mintegral() throws Exception {
        cycle(305);
    }

    @Test
    public void unityAds() throws Exception {
        cycle(306);
    }

    @Test
    public void vungle() throws Exception {
        cycle(307);
    }

    /** Interstitial and rewarded load, show and close; the banner loads and is seen. */
    private void cycle(int base) throws Exception {
        // Unit ids are the base plus a suffix: for base 301, 3011 interstitial, 3012 rewarded,
        // 3013 banner.
        HSInterstitial interstitial = new HSInterstitial(app, base + "1");
        assertEquals("[loaded, impression, closed false]", loadAndShow(interstitial, 3));
        // Once shown and closed, the ad is no longer ready.
        assertFalse(interstitial.isAdReady());
        HSReward reward = new HSReward(app, base + "2");
        assertEquals("[loaded, impression, completed, closed true]", loadAndShow(reward, 4));
        assertFalse(reward.isAdReady());
        HSBanner banner = listen(new HSBanner(app, base + "3"));
        // The banner view must be in the activity's content for its impression to be counted.
        activity.setContentView(banner.getAdView());
        banner.load();
        await(() -> calls.size() >= 2);
        // Sorted because impression and loaded may arrive in either order.
        assertEquals("[impression, loaded]", calls.stream().sorted().collect(Collectors.toList()).toString());
    }

    @Test
    public void biddingTokensBidResponseAndNotices() throws Exception {
        // DEBUG makes the SDK log the request's postParams, which are read back from ShadowLog
        // below.
        SLog.setCurrentLevel(Log.DEBUG);
        HSInterstitial ad = listen(new HSInterstitial(app, "3081"));
        ad.load();
        // Waits for the load and for four notices for unit 3081: one win and three losses.
        await(() -> !calls.isEmpty() && server.recorded().stream().filter(u -> u.contains("unit=3081&")).count() >= 4);
        assertEquals("[loaded]", calls.toString());
        assertEquals("Mintegral", ad.getLoadedAdNetworkName());
        List<String> logs = ShadowLog.getLogs().stream().map(l -> String.valueOf(l.msg)).collect(Collectors.toList());
        // The last logged request body for ad_unit 3081, or an empty string if none, which makes
        // each token check fail.
        String request = logs.stream().filter(l -> l.contains("postParams") && l.contains("\"ad_unit\":3081")).reduce((a, b) -> b).orElse("");
        for (String token : new String[]{InMobiSdk.getToken(), BidderTokenProvider.getBidderToken(app),
                BidManager.getBuyerUid(app), Vungle.getAvailableBidTokens(app)}) {
            assertTrue(token, request.contains(token));
        }
        // The log line for the winning item ends with its spot id and bid token.
        assertTrue(logs.stream().anyMatch(l -> l.endsWith("spotId:mb3081-mbunit3081, mBidToken:bid-3081-14")));
        // Sorted, so the comparison does not depend on the order notices were sent: the win goes
        // to nid 14, losses to 15, 18 and 19, all at price 3.0.
        List<String> notices = server.recorded().stream().filter(u -> u.contains("unit=3081&")).sorted().collect(Collectors.toList());
        assertEquals("[/loss?unit=3081&nid=15&price=3.0, /loss?unit=3081&nid=18&price=3.0, /loss?unit=3081&nid=19&price=3.0, "
                + "/win?unit=3081&nid=14&price=3.0]", notices.toString());
    }

    @Test
    public void failedLoadMovesWaterfallOn() throws Exception {
        HSInterstitial ad = listen(new HSInterstitial(app, "3091"));
        ad.load();
        await(() -> !calls.isEmpty());
        assertEquals("[loaded]", calls.toString());
        // Unit 3091's first item fails, so the network reported is that of the item loaded after
        // it.
        assertEquals("Chartboost", ad.getLoadedAdNetworkName());
    }

    /**
     * Clears calls, loads, shows, waits for count callbacks, then returns that list as text and
     * clears calls again for the next ad.
     */
    private String loadAndShow(FullScreenAd ad, int count) throws Exception {
        calls.clear();
        listen(ad).load();
        await(() -> !calls.isEmpty());
        ad.show();
        await(() -> calls.size() >= count);
        String result = calls.toString();
        calls.clear();
        return result;
    }

    private <T extends HSAd> T listen(T ad) {
        ad.setAdLoadListener(new IAdListener.AdLoadListener() {
            @Override
            public void onAdLoaded(HSAd hsAd) {
                calls.add("loaded");
            }

            @Override
            public void onAdLoadError(AdError adError) {
                // The message is included with the code, so a failed assertion shows why the load
                // failed.
                calls.add("error " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }
        });
        ad.setAdActionListener(new IAdListener.AdActionListener() {
            public void onAdImpression() {
                calls.add("impression");
            }

            public void onAdImpressionError(AdError adError) {
                calls.add("show error " + adError.getErrorCode());
            }

            public void onAdClosed(boolean rewarded) {
                calls.add("closed " + rewarded);
            }

            public void onAdClicked() {
                calls.add("clicked");
            }

            public void onAdCompleted() {
                calls.add("completed");
            }
        });
        return ad;
    }

    /** Runs the main looper (its clock too) until the condition holds, for up to 20 s. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // On timeout the message shows the callbacks and server paths seen so far.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + calls + " " + server.recorded());
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }
}
