/*
 * Drives HSInterstitial and HSReward end to end against the local server from StandInServer, with
 * the SDK reset and initialized by HsTesting before each test. load attaches listeners that append
 * short strings to calls, starts the load and pumps the main looper until the first callback of
 * either kind. Tests then show the ad and check the calls list, the stored settings, the paths the
 * server recorded and the stats events HsTesting kept; the error tests check only the code
 * onAdLoadError reports.
 */
package com.hs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.hs.ads.AdError;
import com.hs.ads.base.IAdListener;
import com.hs.core.InitProxy;
import com.hs.utils.ContextUtils;
import com.hs.utils.setting.SpSetting;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FullScreenAdTest {
    private StandInServer server;
    /**
     * Shared by both listeners, so its order is the order of callbacks across load and show;
     * loadErrors clears it between loads.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown, so recorded paths never carry over between
        // tests.
        server = StandInServer.start();
        HsTesting.initSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns after the first callback, load error included, so the caller must check which one it
     * was.
     */
    private <T extends FullScreenAd> T load(T ad) throws InterruptedException {
        ad.setAdLoadListener(new IAdListener.AdLoadListener() {
            @Override
            public void onAdLoaded(HSAd hsAd) {
                calls.add("loaded");
            }

            @Override
            public void onAdLoadError(AdError adError) {
                calls.add("error " + adError.getErrorCode());
            }
        });
        ad.setAdActionListener(new IAdListener.AdActionListener() {
            public void onAdImpression() { calls.add("impression"); }
            public void onAdImpressionError(AdError adError) { calls.add("show error " + adError.getErrorCode()); }
            public void onAdClosed(boolean rewarded) { calls.add("closed " + rewarded); }
            public void onAdClicked() { calls.add("clicked"); }
            public void onAdCompleted() { calls.add("completed"); }
        });
        ad.load();
        HsTesting.await(() -> !calls.isEmpty());
        return ad;
    }

    @Test
    public void interstitialWaterfallLoadsShowsAndCloses() throws Exception {
        HSInterstitial ad = load(new HSInterstitial(RuntimeEnvironment.getApplication(), "1001"));
        assertEquals("[loaded]", calls.toString());
        SpSetting settings = new SpSetting(RuntimeEnvironment.getApplication(), "app_ad_settings");
        // The unit's waterfall and bidding list are kept in the "app_ad_settings" preferences
        // under "adUnit-<unit>" and "biddingList-<unit>"; the checks only look for expected text
        // in the stored values.
        assertTrue(settings.get("adUnit-1001").contains("1033173712"));
        assertTrue(settings.get("biddingList-1001").contains("token-1001b"));
        assertEquals("ca-app-pub-3940256099942544/1033173712", ad.getLoadedAdInfo().getSpotId());
        ad.show();
        // Waits for the impression and close callbacks (three calls in all) and for two server
        // requests, the win and track notices checked below.
        HsTesting.await(() -> calls.size() >= 3 && server.recorded().size() >= 2);
        assertEquals("[loaded, impression, closed false]", calls.toString());
        assertTrue(server.recorded().contains("/win?unit=1001&price=1.5"));
        assertTrue(server.recorded().contains("/track?unit=1001&placement=ca-app-pub-3940256099942544/1033173712&nid=3"));
        // containsAll rather than equality, as other events may come between these; the message
        // prints the full list on failure. hs_mediation_loadfail shows a waterfall item failed
        // before one succeeded.
        assertTrue(HsTesting.events.toString(), HsTesting.events.containsAll(Arrays.asList("hs_app_start", "hs_waterfall_request", "hs_mediation_loadfail",
                "hs_mediation_loadsucess", "hs_mediation_show", "hs_sdk_ad_revenue", "hs_mediation_close")));
    }

    @Test
    public void rewardedShowEarnsTheRewardBeforeClosing() throws Exception {
        HSReward ad = load(new HSReward(RuntimeEnvironment.getApplication(), "1002"));
        ad.show();
        HsTesting.await(() -> calls.size() >= 4);
        assertEquals("[loaded, impression, completed, closed true]", calls.toString());
        // The shown ad is used up: a second show reports an impression error with code 1001, read
        // right away without pumping the looper, so it must be delivered during show itself.
        ad.show();
        assertEquals("show error 1001", calls.get(4));
    }

    @Test
    public void loadErrors() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        load(new HSInterstitial(app, "9999"));
        // An unknown unit makes the server answer 404, which the load reports as 2000.
        assertEquals("unknown unit: the server answers 404", "[error 2000]", calls.toString());
        calls.clear();
        load(new HSInterstitial(app, "1004"));
        // Unit 1004's waterfall holds one item that times out, reported as 2004.
        assertEquals("the only item times out", "[error 2004]", calls.toString());
        calls.clear();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load fails with 1000.
        shadowOf(cm).setActiveNetworkInfo(null);
        load(new HSInterstitial(app, "1001"));
        assertEquals("[error 1000]", calls.toString());
    }

    @Test
    public void loadBeforeInitFailsWith2003() throws Exception {
        // Clearing the init flag and ContextUtils' stored context makes the SDK look as if it was
        // never initialized, so the load reports 2003.
        Field initialized = InitProxy.class.getDeclaredField("sHasInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        Field context = ContextUtils.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null);
        load(new HSInterstitial(RuntimeEnvironment.getApplication(), "1001"));
        assertEquals("[error 2003]", calls.toString());
    }
}
