/*
 * Checks that GlDataManager fans events out to several analytics SDKs: ThinkingData on two servers
 * (TA directly, HS through HSTracker), AppsFlyer events and ad revenue, and Firebase. The SDK
 * classes used here keep what they receive in static lists, such as ThinkingAnalyticsSDK.calls and
 * FirebaseAnalytics.events. setUp clears these lists, and the helpers return the last matching
 * entry. init follows the app's start-up order: GlDataManager.init with a callback that starts
 * HSTracker once it has a distinct id, then an idle of the main looper so posted start-up work
 * finishes before any event is sent.
 */
package com.zaldetec.juggle.datareport.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.appsflyer.adrevenue.FAppsFlyerAdrevenue;
import com.zaldetec.juggle.datareport.core.HSTracker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlDataManagerTest {
    /**
     * The server URLs of the two ThinkingData instances; recorded calls are told apart by their
     * serverUrl.
     */
    private static final String TA = "https://analytics-new.example", HS = "https://hs-analytics.example";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // VSPUtils is bound to the application in every test, because the revenue tests store
        // values in it and read them back.
        VSPUtils.getInstance().init(app);
        ThinkingAnalyticsSDK.calls.clear();
        AppsFlyerLib.events.clear();
        AppsFlyerAdRevenue.revenues.clear();
        FirebaseAnalytics.events.clear();
    }

    /** As Application.initDataSDK does: HSTracker started from the distinct-id callback. */
    private void init() {
        LizDataInitConfig config = new LizDataInitConfig();
        config.appsflyerAppId = "af-key";
        config.thinkingAppId = "ta-app";
        config.isInitHsData = false;
        // With isInitHsData false, HS tracking is started by the callback given here. The callback
        // starts HSTracker with the ThinkingData app id and the distinct id it receives.
        GlDataManager.init(app, config, id -> HSTracker.initThinkingDataSDK(app, config.thinkingAppId, id), new IntDataAFInterface() {});
        // Runs the callbacks posted during init, including the distinct-id one, so HSTracker is
        // running before events are sent.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Scans the calls in order and keeps the last one that matches. String.valueOf lets a null
     * name match the calls recorded with no name, such as user_set, because both sides become
     * "null".
     */
    private static ThinkingAnalyticsSDK.Call last(String server, String method, String name) {
        ThinkingAnalyticsSDK.Call found = null;
        for (ThinkingAnalyticsSDK.Call c : ThinkingAnalyticsSDK.calls)
            if (c.serverUrl.equals(server) && c.method.equals(method) && String.valueOf(c.name).equals(String.valueOf(name))) found = c;
        return found;
    }

    private static FirebaseAnalytics.Event lastFirebase(String name) {
        FirebaseAnalytics.Event found = null;
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.events) if (e.name.equals(name)) found = e;
        return found;
    }

    private static JSONObject json(String key, Object value) throws Exception {
        return new JSONObject().put(key, value);
    }

    @Test
    public void thinkingEventsAndUserProperties() throws Exception {
        init();
        GlDataManager.thinking.eventTracking("level_up", json("level", 3));
        assertEquals(3, last(TA, "track", "level_up").properties.getInt("level"));
        // One eventTracking call is recorded on both TA and HS with the same properties.
        assertEquals(3, last(HS, "track", "level_up").properties.getInt("level"));
        GlDataManager.thinking.user_set(json("name", "a"));
        GlDataManager.thinking.user_setOnce(json("first", 1));
        GlDataManager.thinking.user_add(json("coins", 5));
        GlDataManager.thinking.user_unset("name");
        GlDataManager.thinking.user_append(json("items", "sword"));
        GlDataManager.thinking.user_uniqAppend(json("tags", "t"));
        assertEquals("a", last(TA, "user_set", null).properties.getString("name"));
        assertEquals("a", last(HS, "user_set", null).properties.getString("name"));
        assertEquals(1, last(TA, "user_setOnce", null).properties.getInt("first"));
        assertEquals(5, last(TA, "user_add", null).properties.getInt("coins"));
        assertNotNull(last(TA, "user_unset", "name"));
        assertEquals("sword", last(TA, "user_append", null).properties.getString("items"));
        assertEquals("t", last(TA, "user_uniqAppend", null).properties.getString("tags"));
        assertEquals("t", last(HS, "user_uniqAppend", null).properties.getString("tags"));
        GlDataManager.thinking.flush();
        String id = GlDataManager.thinking.distinctId();
        // The distinct id is 36 characters long, and HSTracker was identified with that same id.
        assertEquals(36, id.length());
        assertNotNull(last(HS, "identify", id));
    }

    @Test
    public void timedEventsAndSuperProperties() throws Exception {
        init();
        GlDataManager.thinking.eventStart("battle");
        // The looper clock moves 2500 ms between eventStart and eventEnd, which gives the tracked
        // battle event a #duration of 2.5.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        GlDataManager.thinking.eventEnd("battle", json("win", true));
        JSONObject battle = last(TA, "track", "battle").properties;
        assertTrue(battle.getBoolean("win"));
        assertEquals(2.5, battle.getDouble("#duration"), 0.01);

        Map<String, Object> supers = new HashMap<>();
        supers.put("channel", "gp");
        supers.put("ab", "b");
        GlDataManager.setSuperProperties(supers);
        // "ab" is removed after being set, so only channel stays a super property on later
        // ThinkingData and Firebase events.
        GlDataManager.unsetSuperProperty("ab");
        GlDataManager.thinking.eventTracking("after_super", new JSONObject());
        GlDataManager.firebase.eventTracking("after_super", new Bundle());
        assertEquals("gp", last(TA, "track", "after_super").properties.getString("channel"));
        assertFalse(last(TA, "track", "after_super").properties.has("ab"));
        assertEquals("gp", lastFirebase("after_super").params.getString("channel"));
        assertNull(lastFirebase("after_super").params.getString("ab"));
        GlDataManager.clearSuperProperties();
        // After clearSuperProperties, passing null properties gives an empty JSONObject and an
        // empty Bundle rather than an error.
        GlDataManager.thinking.eventTracking("cleared", null);
        GlDataManager.firebase.eventTracking("cleared", null);
        assertEquals(0, last(TA, "track", "cleared").properties.length());
        assertTrue(lastFirebase("cleared").params.isEmpty());
    }

    @Test
    public void hsEventsOnlyOnceHSTrackerIsInitialised() throws Exception {
        // HSTracker's sdk field is set to null by reflection so the tracker is uninitialised
        // whatever earlier tests did.
        java.lang.reflect.Field sdk = HSTracker.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        sdk.set(HSTracker.getInstance(), null);
        assertFalse(HSTracker.isInitSdk());
        HSTracker.getInstance().track("app_init", json("init_id", 1));
        GlDataManager.HSData.hseventTracking("early", json("a", 1));
        assertNull(last(HS, "track", "app_init"));
        // Neither the direct HSTracker.track call nor hseventTracking delivers anything to HS
        // before initialisation.
        assertNull(last(HS, "track", "early"));

        LizDataInitConfig config = new LizDataInitConfig();
        config.thinkingAppId = "ta-app";
        // This init overload takes no distinct-id callback, yet HSTracker is initialised as soon
        // as it returns.
        GlDataManager.init(app, config, null);
        assertTrue(HSTracker.isInitSdk());
        Map<String, Object> map = new HashMap<>();
        map.put("ad_type", "inter");
        GlDataManager.HSData.hseventTracking("ad_load_start", map);
        // The cast selects the JSONObject overload. A null object is sent as an empty one, as the
        // length check below shows.
        GlDataManager.HSData.hseventTracking("ad_show_end", (JSONObject) null);
        assertEquals("inter", last(HS, "track", "ad_load_start").properties.getString("ad_type"));
        assertEquals(0, last(HS, "track", "ad_show_end").properties.length());
    }

    @Test
    public void appsFlyerEventsAndAdRevenueByAdPlan() {
        init();
        Map<String, Object> values = new HashMap<>();
        values.put("af_level", 2);
        GlDataManager.appsflyer.eventTracking("af_level_achieved", values);
        AppsFlyerLib.Event event = AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1);
        assertEquals("af_level_achieved", event.name);
        assertEquals(2, event.values.get("af_level"));

        // Each row holds the ad_plan, the network name passed in, the expected MediationNetwork
        // constant and the expected network name. For example, the AdMob adapter class name is
        // reported as "Admob Network", and an unknown plan falls back to applovinmax with its name
        // kept.
        String[][] cases = {{"max", "AppLovin", "applovinmax", "AppLovin"}, {"admob", "com.google.ads.mediation.Adapter", "googleadmob", "Admob Network"},
                {"ironsource", "Vungle", "ironsource", "Vungle"}, {"unknown", "Pangle", "applovinmax", "Pangle"}};
        for (String[] c : cases) {
            Map<String, String> params = new HashMap<>();
            params.put("ad_plan", c[0]);
            GlDataManager.appsflyer.adRevenue(params, c[1], 0.002);
            AppsFlyerAdRevenue.Revenue r = AppsFlyerAdRevenue.revenues.get(AppsFlyerAdRevenue.revenues.size() - 1);
            assertEquals(c[0], MediationNetwork.valueOf(c[2]), r.mediationNetwork);
            assertEquals(c[3], r.networkName);
            assertEquals(0.002, r.revenue, 1e-9);
            assertEquals("USD", r.currency.getCurrencyCode());
            // Every revenue is in USD, and its placement is FAppsFlyerAdrevenue's app version.
            assertEquals(FAppsFlyerAdrevenue.getInstance().getAppVersion(), r.parameters.get("placement"));
        }
    }

    @Test
    public void mapEventReachesEveryPlatformAndFirebaseBundles() throws Exception {
        init();
        Bundle bundle = new Bundle();
        bundle.putDouble("value", 0.01);
        GlDataManager.firebase.eventTracking("ad_impression", bundle);
        assertEquals(0.01, lastFirebase("ad_impression").params.getDouble("value"), 1e-9);

        Map<String, Object> map = new HashMap<>();
        map.put("stage", "menu");
        // The map form of GlDataManager.eventTracking reaches TA, HS and Firebase with the same
        // values.
        GlDataManager.eventTracking("s_app_main_sence", map);
        assertEquals("menu", last(TA, "track", "s_app_main_sence").properties.getString("stage"));
        assertEquals("menu", last(HS, "track", "s_app_main_sence").properties.getString("stage"));
        assertEquals("menu", lastFirebase("s_app_main_sence").params.getString("stage"));

        GlDataManager.eventTracking("no_props", null);
        assertEquals(0, last(TA, "track", "no_props").properties.length());
        assertEquals(0, last(HS, "track", "no_props").properties.length());
        assertTrue(lastFirebase("no_props").params.isEmpty());
    }

    @Test
    public void thinkingAdRevenueEventLists() throws Exception {
        init();
        // The interstitial pre-eCPM (1.5) and adwaynum (7) are stored first, so they appear in
        // s_event_list as ar19 and a2.
        VSPUtils.getInstance().setInterPreEcpm("1.5");
        VSPUtils.getInstance().putString("adwaynum", "7");
        GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", 0.0025, "US", "AppLovin", "unit1", "INTER", "home", null, "r1", "scene1");
        JSONObject max = last(TA, "track", "appLovin_sdk_ad_revenue").properties;
        assertEquals("scene1", max.getString("sceneID"));
        // A null creative id is stored as the string "null".
        assertEquals("null", max.getString("s_ad_create_id"));
        JSONObject list = max.getJSONObject("s_event_list");
        assertEquals("v3", list.getString("a1"));
        assertEquals("7", list.getString("a2"));
        // a10 is the revenue times 1000: 0.0025 becomes 2.5.
        assertEquals(2.5, list.getDouble("a10"), 1e-9);
        assertEquals("1.5", list.getString("ar19"));
        assertEquals("yes", list.getString("bx1"));
        // After this revenue event the stored interstitial pre-eCPM is empty.
        assertEquals("", VSPUtils.getInstance().getInterPreEcpm());
        assertNotNull(last(HS, "track", "appLovin_sdk_ad_revenue"));

        VSPUtils.getInstance().setRewardPreEcpm("3");
        // AdMob revenue is listed under s_admob_list instead, with a3 "admob" and the rewarded
        // pre-eCPM "3" in bx1.
        GlDataManager.thinking.adRevenue("admob_sdk_ad_revenue", 0.001, "US", "AdMob", "unit2", "REWARDED", "shop", "c", "r", null);
        JSONObject admob = last(TA, "track", "admob_sdk_ad_revenue").properties.getJSONObject("s_admob_list");
        assertEquals("admob", admob.getString("a3"));
        assertEquals("3", admob.getString("bx1"));

        // A NaN revenue makes tracking fail. The failure is tracked as s_app_listener_catch with
        // code 2904 and stage revenue_failure.
        GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", Double.NaN, "US", "AppLovin", "unit1", "INTER", "home", null, null);
        JSONObject caught = last(TA, "track", "s_app_listener_catch").properties;
        assertEquals("2904", caught.getString("s_catch_code"));
        assertEquals("revenue_failure", caught.getString("s_stage"));
    }
}
