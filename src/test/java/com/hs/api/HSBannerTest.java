/*
 * Checks HSBanner's refresh loop in one scenario: the first load, a reload after the refresh
 * interval, a timer restart on a connectivity broadcast, and no further loads after destroy. Time
 * moves by idling the main looper's clock, so the 10 s interval passes without real waiting, and
 * HsTesting.await then pumps in small steps until the expected callback arrives.
 */
package com.hs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.hs.ads.AdError;
import com.hs.ads.base.IAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HSBannerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bannerLoadsRefreshesOnIntervalAndNetworkChangeUntilDestroyed() throws Exception {
        Activity activity = HsTesting.initSdk();
        List<String> calls = new ArrayList<>();
        HSBanner banner = new HSBanner(activity, "1003");
        banner.setAdLoadListener(new IAdListener.AdLoadListener() {
            @Override
            public void onAdLoaded(HSAd hsAd) {
                calls.add("loaded");
            }

            @Override
            public void onAdLoadError(AdError adError) {
                calls.add("error " + adError.getErrorCode());
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner.getAdView());
        // Robolectric's window doesn't tell its views that it is visible, as Android's does
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        banner.load();
        HsTesting.await(() -> calls.size() == 1);
        ViewGroup view = (ViewGroup) banner.getAdView();
        assertEquals("[loaded]", calls.toString());
        // A successful load puts exactly one child view into the banner's container.
        assertEquals(1, view.getChildCount());
        // The first recorded request is the track notice checked near the end.
        HsTesting.await(() -> server.recorded().size() == 1);
        // the config's refresh_interval is 10 s
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        // The reload after the 10 s interval is the second load callback.
        HsTesting.await(() -> calls.size() == 2);
        // a network change restarts the timer
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Nine seconds is one short of the interval counted from the broadcast, so the count must
        // still be two; await then pumps on until the third load.
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertEquals(2, calls.size());
        HsTesting.await(() -> calls.size() == 3);
        assertEquals("[loaded, loaded, loaded]", calls.toString());
        assertTrue(server.recorded().get(0).startsWith("/track?unit=1003&placement=ca-app-pub-3940256099942544/6300978111&nid=3"));
        // Stats events reported for unit 1003; their count before destroy is the baseline, since
        // any later load would add to it.
        List<String> bannerEvents = HsTesting.unitEvents.get("1003");
        int events = bannerEvents.size();
        banner.destroy();
        // Thirty seconds of looper time spans three refresh intervals; the short real sleep gives
        // background work time to report anything it started.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals("no load after destroy", events, bannerEvents.size());
    }
}
