/*
 * Drives AppActivity's static ad methods, which the game's scripts call, and checks the
 * window.adCallback scripts sent back through Cocos2dxJavascriptJavaBridge. The bridge keeps these
 * scripts in its static scripts list. start stores an ad-way config naming a platform code and its
 * ad units, builds the activity and then idles. idle alternates the main looper with a round trip
 * on the GL thread, so queued scripts have run before any assertion. After each test the activity
 * is destroyed, and the static state of AdMobHelper and the MAX interstitial manager is reset by
 * reflection, so every test starts as if in a new process.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hs.mediation.helper.AdMobHelper;
import com.zaldetec.juggle.ad.almax.type.interstitial.OrnInterstitialAdMaxManager;
import com.zaldetec.juggle.common.utils.VSPUtils;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** The game's scripts call AppActivity's ad statics and get adCallback scripts back. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityAdsTest {
    /**
     * The platform code the MAX tests store in the ad-way config.
     */
    private static final String MAX = "2";

    @Before
    public void setUp() {
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        ThinkingAnalyticsSDK.calls.clear();
        AppsFlyerAdRevenue.revenues.clear();
        FirebaseAnalytics.events.clear();
    }

    private static ActivityController<AppActivity> controller;

    /** The activity ends (its ads destroyed); the MAX interstitial cool-down starts over, as in a new process. */
    @After
    public void newProcess() throws Exception {
        // controller is null when a test has already destroyed the activity itself, as utilities
        // does.
        if (controller != null) controller.pause().stop().destroy();
        idle();
        Field admob = AdMobHelper.class.getDeclaredField("hasInitialized");
        admob.setAccessible(true);
        admob.set(null, false);
        // The MAX interstitial fields are reset by type: iWarnNum and iDecisionTime to 0, and
        // mInterstitialAd to null.
        for (String name : new String[]{"iWarnNum", "iDecisionTime", "mInterstitialAd"}) {
            Field f = OrnInterstitialAdMaxManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(OrnInterstitialAdMaxManager.getInstance(), f.getType() == int.class ? (Object) 0 : f.getType() == long.class ? (Object) 0L : null);
        }
    }

    /** Starts AppActivity with the ad-way config of a platform stored, as a sync leaves it. */
    private static AppActivity start(String platform, String inter, String reward, String banner) throws Exception {
        // ad_info gives the platform, an empty abtest and an adunit for each of banner, insert and
        // reward; insert is the interstitial unit.
        VSPUtils.getInstance().putString("adwayConfig", "{\"ad_info\":{\"ad_platform\":\"" + platform + "\",\"abtest\":\"\","
                + "\"banner\":{\"adunit\":\"" + banner + "\"},\"insert\":{\"adunit\":\"" + inter + "\"},\"reward\":{\"adunit\":\"" + reward + "\"}}}");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs the main looper, then the GL thread that evaluates the scripts. */
    private static void idle() throws Exception {
        // Each round idles the main looper, then queues a countdown behind any pending GL work and
        // waits up to 5 seconds for it. Repeating the round lets work passed back and forth
        // between the two threads finish.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            CountDownLatch gl = new CountDownLatch(1);
            GameCocos2dxActivity.app.runOnGLThread(gl::countDown);
            assertTrue(gl.await(5, TimeUnit.SECONDS));
        }
    }

    private static boolean called(String event) {
        // The list is read under its lock, because other threads add scripts while the test
        // checks.
        synchronized (Cocos2dxJavascriptJavaBridge.scripts) {
            for (String js : Cocos2dxJavascriptJavaBridge.scripts)
                if (js.startsWith("window.adCallback(") && js.contains("\"event\":\"" + event + "\"")) return true;
        }
        return false;
    }

    /** Waits for an event that comes back through network threads (the HS SDK). */
    private static boolean awaitCalled(String event) throws Exception {
        // Up to 500 rounds of a 10 ms sleep plus a full idle, so the wait is at least 5 seconds
        // before it gives up.
        for (int i = 0; i < 500 && !called(event); i++) {
            Thread.sleep(10);
            idle();
        }
        return called(event);
    }

    private static String script(String event) {
        synchronized (Cocos2dxJavascriptJavaBridge.scripts) {
            // Returns the first script that mentions the event, or "" so that a contains check
            // fails instead of throwing.
            for (String js : Cocos2dxJavascriptJavaBridge.scripts) if (js.contains("\"event\":\"" + event + "\"")) return js;
        }
        return "";
    }

    private static long tracked(String method, String name) {
        synchronized (ThinkingAnalyticsSDK.calls) {
            return ThinkingAnalyticsSDK.calls.stream().filter(c -> c.method.equals(method) && name.equals(c.name)).count();
        }
    }

    private static void maxStart() throws Exception {
        start(MAX, "max-inter", "max-reward", "max-banner");
    }

    @Test
    public void initResultReachesTheGame() throws Exception {
        maxStart();
        // The init callback the game receives reports success.
        assertTrue(script("init").contains("\"result\":true"));
    }

    @Test
    public void interstitialLoadShowAndReady() throws Exception {
        maxStart();
        AppActivity.loadInterstitial();
        idle();
        assertTrue(called("interstitial_loaded"));
        assertTrue(AppActivity.isAdReady("inter"));
        AppActivity.showInterstitialWithSceneIDall("level_end");
        idle();
        assertTrue(called("interstitial_shown"));
        assertTrue(called("interstitial_closed"));
        // Once shown and closed, the interstitial is no longer ready until it is loaded again.
        assertFalse(AppActivity.isAdReady("inter"));
    }

    @Test
    public void rewardedClosesWithTheRewardFlag() throws Exception {
        maxStart();
        AppActivity.loadReward();
        idle();
        assertTrue(AppActivity.isAdReady("reward"));
        AppActivity.showRewardWithSceneId("bonus");
        idle();
        assertTrue(called("reward_shown"));
        // reward_closed reports rewarded true after the shown ad.
        assertTrue(script("reward_closed").contains("\"rewarded\":true"));
        // The script list is cleared so that the reward_loaded below can only come from
        // loadRewardTwo.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        AppActivity.loadRewardTwo(); // the second slot, with no sequential-cache setting made
        idle();
        assertTrue(called("reward_loaded"));
    }

    @Test
    public void bannerShowHideAndVisibility() throws Exception {
        maxStart();
        AppActivity.showBanner();
        idle();
        assertTrue(called("banner_loaded"));
        assertEquals(View.VISIBLE, AppActivity.getBannerVisibility());
        AppActivity.setBannerVisibility(View.INVISIBLE);
        AppActivity.stopBannerAutoFresh();
        idle();
        // setBannerVisibility changes the reported visibility to INVISIBLE, and hideBanner then
        // makes it GONE.
        assertEquals(View.INVISIBLE, AppActivity.getBannerVisibility());
        AppActivity.hideBanner();
        idle();
        assertEquals(View.GONE, AppActivity.getBannerVisibility());
    }

    @Test
    public void mrecShowsAnMrecView() throws Exception {
        AppActivity activity = start(MAX, "max-inter", "max-reward", "max-banner");
        AppActivity.showMrecs();
        idle();
        assertTrue(called("mrecs_loaded"));
        assertFalse(called("banner_loaded"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The MREC view is the last child added to the content view, sized 300 by 250 dp as
        // AppLovinSdkUtils converts them to pixels.
        ViewGroup.LayoutParams mrec = content.getChildAt(content.getChildCount() - 1).getLayoutParams();
        assertEquals(AppLovinSdkUtils.dpToPx(activity, 300), mrec.width);
        assertEquals(AppLovinSdkUtils.dpToPx(activity, 250), mrec.height);
        AppActivity.hideMrecs();
        idle();
    }

    @Test
    public void utilities() throws Exception {
        AppActivity activity = start(MAX, "max-inter", "max-reward", "max-banner");
        AppActivity.setKeywords("puzzle,casual");
        // The keyword string is split on commas and returned in list form.
        assertEquals("[puzzle, casual]", AppActivity.getKeywords());
        AppActivity.clearKeywords();
        assertEquals("[]", AppActivity.getKeywords());
        AppActivity.setAdMuted(true);
        assertFalse(AppActivity.getCountryCode().isEmpty());
        AppActivity.disableAutoRetryByAdFormats("all");
        // "all" expands to BANNER,INTER,REWARDED in AppLovin's disable_auto_retry_ad_formats extra
        // parameter.
        assertEquals("BANNER,INTER,REWARDED", AppLovinSdk.getInstance(activity).getSettings().getExtraParameters().get("disable_auto_retry_ad_formats"));
        AppActivity.reSetInterAdID("max-inter-2");
        AppActivity.loadInterstitial();
        idle();
        // reSetInterAdID changes the unit used by the next load, and the loaded callback names it.
        assertTrue(script("interstitial_loaded").contains("max-inter-2"));
        assertEquals("AdSDK_BASE_V1.0", AppActivity.getAdSDKVersion());
        controller.pause().stop().destroy();
        controller = null;
        // Destroying the activity ends its ads, so the interstitial is no longer ready.
        assertFalse("the ads end with the activity", AppActivity.isAdReady("inter"));
    }

    @Test
    public void revenueReachesThinkingDataAppsFlyerAndFirebase() throws Exception {
        maxStart();
        AppActivity.loadInterstitial();
        idle();
        AppActivity.showInterstitial();
        idle();
        assertTrue(called("revenue"));
        // The check passes when at least one appLovin_sdk_ad_revenue event was tracked.
        assertEquals(1, tracked("track", "appLovin_sdk_ad_revenue") > 0 ? 1 : 0);
        assertFalse(AppsFlyerAdRevenue.revenues.isEmpty());
        // The first interstitial's 0.002 revenue is kept in J_Revenue_Cache.
        assertEquals("0.002", VSPUtils.getInstance().getString("J_Revenue_Cache", ""));
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.name.equals("ad_impression_all")));
        // The cache is seeded with 0.009. The next 0.002 brings it to 0.011, which reaches 0.01,
        // so Total_Ads_Revenue_001 is logged with 0.011 and the cache resets to "0.0".
        VSPUtils.getInstance().putString("J_Revenue_Cache", "0.009");
        AppActivity.loadInterstitial();
        idle();
        AppActivity.showInterstitial();
        idle();
        assertTrue("the pooled revenue goes to Firebase once it reaches 0.01", FirebaseAnalytics.events.stream()
                .anyMatch(e -> e.name.equals("Total_Ads_Revenue_001") && Math.abs(e.params.getDouble("value") - 0.011) < 1e-9));
        assertEquals("0.0", VSPUtils.getInstance().getString("J_Revenue_Cache", ""));
        // Three show and hide rounds of the banner produce enough banner revenue for at least one
        // s_ad_banner_revenue batch.
        for (int i = 0; i < 3; i++) {
            AppActivity.showBanner();
            idle();
            AppActivity.hideBanner();
            idle();
        }
        assertTrue("banner revenue is tracked in batches", tracked("track", "s_ad_banner_revenue") > 0);
    }

    @Test
    public void showBeforeLoadFailedLoadAndCoolDown() throws Exception {
        maxStart();
        AppActivity.showInterstitial();
        idle();
        // Showing before any load fails with a "not ready" message.
        assertTrue(script("interstitial_show_failed").contains("not ready"));
        AppActivity.reSetInterAdID("");
        for (int i = 0; i < 3; i++) {
            AppActivity.loadInterstitial();
            idle();
        }
        // Three loads with an empty unit id end in a No Fill failure.
        assertTrue(script("interstitial_load_failed").contains("No Fill"));
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        AppActivity.reSetInterAdID("max-inter");
        AppActivity.loadInterstitial();
        idle();
        // With the valid unit restored, the next load still fails, and its message contains
        // jsdk=10021.
        assertTrue(script("interstitial_load_failed").contains("jsdk=10021"));
    }

    /**
     * The shared path for the non-MAX platforms. It uses awaitCalled because their callbacks can
     * arrive after several idle rounds.
     */
    private static void initAndShowInterstitial(String platform, String inter) throws Exception {
        start(platform, inter, "r-" + inter, "b-" + inter);
        assertTrue(script("init").contains("\"result\":true"));
        AppActivity.loadInterstitial();
        assertTrue(awaitCalled("interstitial_loaded"));
        AppActivity.showInterstitial();
        assertTrue(awaitCalled("interstitial_closed"));
        assertTrue(called("interstitial_shown"));
    }

    @Test
    public void admobInitAndShow() throws Exception {
        initAndShowInterstitial("4", "ca-app-pub-3940256099942544/1033173712");
    }

    @Test
    public void ironSourceInitAndShow() throws Exception {
        initAndShowInterstitial("3", "is-inter");
    }

    @Test
    public void hsInitAndShow() throws Exception {
        // The HS platform test runs against the local server that StandInServer.start opens, which
        // is stopped in finally.
        StandInServer server = StandInServer.start();
        try {
            initAndShowInterstitial("1", "1001");
            Cocos2dxJavascriptJavaBridge.scripts.clear();
            // After the first interstitial closes, the next one loads without another
            // loadInterstitial call.
            assertTrue("closing preloads the next one", awaitCalled("interstitial_loaded"));
        } finally {
            server.stop();
        }
    }
}
