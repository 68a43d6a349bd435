/*
 * Checks HsAdSdk startup through HsTesting's stats hook and the SDK's stored settings: install is
 * reported only on the first init, start on each init, and an activity resuming after init adds no
 * second start. Other tests cover the "door" broadcast switching log level and test servers,
 * repeated app exits, and how NetworkChecker maps a mobile network type to a generation number.
 */
package com.hs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.hs.net.utils.NetworkChecker;
import com.hs.utils.ServerHostsUtils;
import com.hs.utils.log.Logger;
import com.hs.utils.setting.SpSetting;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HsAdSdkTest {
    @Test
    public void initReportsInstallOnceAndStartEachLaunch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HsTesting.initSdk();
        assertTrue(HsAdSdk.hasInitialized());
        // Equality, not containment: exactly these two events in this order on a first init.
        assertEquals(Arrays.asList("hs_app_install", "hs_app_start"), HsTesting.events);
        // The ssid given to the builder is stored as "uid" in the "user_settings" preferences.
        assertEquals("user-1", new SpSetting(app, "user_settings").get("uid"));
        // The stored init time must come through the second init unchanged.
        String firstInit = new SpSetting(app, "hs_sdk_ad_config").get("sdk_init_time3.4.6");
        // the next launch reads the stored init times back as numbers
        HsTesting.initSdk();
        assertFalse(HsTesting.events.contains("hs_app_install"));
        assertTrue(HsTesting.events.contains("hs_app_start"));
        assertEquals(firstInit, new SpSetting(app, "hs_sdk_ad_config").get("sdk_init_time3.4.6"));
    }

    @Test
    public void startReportedOnceWhenAnActivityResumesAfterInit() throws Exception {
        HsTesting.initSdk();
        // This activity resumes after init, yet the event list must still hold a single start.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Arrays.asList("hs_app_install", "hs_app_start"), HsTesting.events);
    }

    @Test
    public void eachAppExitEndsWithoutAnError() throws Exception {
        HsTesting.initSdk();
        // Passes if no exception is thrown; two full activity lifecycles check that a second exit
        // also ends cleanly.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
    }

    @Test
    public void doorBroadcastSetsLogLevelAndTestServers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HsTesting.initSdk();
        assertFalse(ServerHostsUtils.shouldUseTestServers(app));
        // The broadcast is sent inside the condition, so it repeats on every pump until the SDK
        // switches to test servers; level 2 also turns debug logging on.
        HsTesting.await(() -> {
            app.sendBroadcast(new Intent("door").putExtra("level", 2).putExtra("expired", 1));
            return ServerHostsUtils.shouldUseTestServers(app);
        });
        assertTrue(Logger.isDebugging());
        // Level 0 switches test servers and debug logging back off.
        app.sendBroadcast(new Intent("door").putExtra("level", 0));
        HsTesting.await(() -> !ServerHostsUtils.shouldUseTestServers(app));
        assertFalse(Logger.isDebugging());
    }

    @Test
    public void mobileConnectionTypeIsTheRadioGeneration() {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_GSM);
        // GSM maps to 2 and TD_SCDMA to 3, the radio generation.
        assertEquals(2, NetworkChecker.getConnectType(app));
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_TD_SCDMA);
        assertEquals(3, NetworkChecker.getConnectType(app));
    }
}
