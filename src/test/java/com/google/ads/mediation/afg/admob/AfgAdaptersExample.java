package com.google.ads.mediation.afg.admob;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Example (not a test): AdMob's part for the custom events. Each adapter is created by class name,
 * initialized, loaded with the server parameter "parameter" as the inner unit id, and shown; the
 * callbacks that come back are printed, then one load with an empty inner unit id.
 * Run: mvn -B -q test -Dtest=AfgAdaptersExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AfgAdaptersExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String pkg = "com.google.ads.mediation.afg.admob.";
        AfgHost.cycle(activity, pkg + "AdmobCustomEventBanner", "banner", "ca-app-pub-inner/banner");
        AfgHost.cycle(activity, pkg + "AdmobCustomEventInterstitial", "interstitial", "ca-app-pub-inner/interstitial");
        AfgHost.cycle(activity, pkg + "AdmobCustomEventRewarded", "rewarded", "ca-app-pub-inner/rewarded");
        AfgHost.cycle(activity, pkg + "AdmobCustomEventRewarded", "rewarded_interstitial", "ca-app-pub-inner/rewarded-interstitial");
        AfgHost.cycle(activity, pkg + "AdmobCustomEventRewarded", "rewarded", "");
    }
}
