/*
 * Checks, through AfgHost.cycle, the exact ordered list of callbacks each adapter reports when
 * AdMob's side is played out: initialize, load with the inner unit id, show, with the main looper
 * drained after load and after show. Each test compares the whole events list with an expected
 * sequence, so an extra, missing or reordered callback fails it.
 */
package com.google.ads.mediation.afg.admob;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AfgAdaptersTest {
    private static final String PKG = "com.google.ads.mediation.afg.admob.";
    /**
     * JUnit builds a new instance for each test method, so each test gets its own set-up activity,
     * used as the context and as the host that shown ads attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bannerLoadsAndReportsImpression() throws Exception {
        // A banner has no opened or closed step; "banner view shown" is added by AfgHost itself
        // after it attaches the view, so the impression must arrive during the load, before that
        // entry.
        assertEquals(List.of("initialized", "success", "impression", "banner view shown"),
                AfgHost.cycle(activity, PKG + "AdmobCustomEventBanner", "banner", "inner-banner").events);
    }

    @Test
    public void interstitialRunsItsCycle() throws Exception {
        assertEquals(List.of("initialized", "success", "opened", "impression", "closed"),
                AfgHost.cycle(activity, PKG + "AdmobCustomEventInterstitial", "interstitial", "inner-inter").events);
    }

    @Test
    public void rewardedRunsItsCycleWithReward() throws Exception {
        List<String> cycle = List.of("initialized", "success", "opened", "impression", "reward", "closed");
        assertEquals(cycle, AfgHost.cycle(activity, PKG + "AdmobCustomEventRewarded", "rewarded", "inner-reward").events);
        // One adapter class serves both formats; AfgHost calls loadRewardedInterstitialAd for any
        // format that is not banner, interstitial or rewarded.
        assertEquals(cycle, AfgHost.cycle(activity, PKG + "AdmobCustomEventRewarded", "rewarded_interstitial", "inner-ri").events);
    }

    @Test
    public void emptyInnerUnitIdReportsFailure() throws Exception {
        // An empty inner unit id ends the load in onFailure, recorded as "failure" plus the
        // AdError code; with no ad stored, nothing is shown and no later events follow.
        assertEquals(List.of("initialized", "failure 1"),
                AfgHost.cycle(activity, PKG + "AdmobCustomEventInterstitial", "interstitial", "").events);
    }
}
