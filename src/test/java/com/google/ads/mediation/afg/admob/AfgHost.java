/*
 * Plays AdMob's side for one custom event adapter: it builds the adapter by reflection from its
 * class name, initializes it, loads the format named by a string with the inner unit id in the
 * server parameter "parameter", shows whatever ad came back, and records every callback. A single
 * AfgHost object is both the owner of the load callback and, returned from onSuccess, the ad event
 * callback, so all events land in one list in arrival order. The main looper is drained after the
 * load and again after the show, so posted callbacks have run before cycle returns.
 */
package com.google.ads.mediation.afg.admob;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Does AdMob's part for one custom event: creates the adapter by class name, initializes it, loads
 * it with the server parameter "parameter" as the inner unit id, shows it, and keeps (and prints)
 * every callback that comes back.
 */
class AfgHost implements MediationBannerAdCallback, MediationInterstitialAdCallback, MediationRewardedAdCallback {
    /**
     * Filled in arrival order and read by the tests once cycle has returned.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Label for printed lines, e.g. "AdmobCustomEventBanner banner": the simple class name, a
     * space, the format.
     */
    private final String name;
    /**
     * The ad handed to onSuccess; it stays null when the load failed or had not finished by the
     * first looper drain, and then the show step does nothing.
     */
    private Object ad;

    private AfgHost(String name) {
        this.name = name;
    }

    /** format: banner, interstitial, rewarded or rewarded_interstitial. */
    static AfgHost cycle(Activity activity, String className, String format, String innerUnitId) throws Exception {
        // lastIndexOf('.') + 1 gives the start of the simple name; for a name with no dot it is 0
        // and the whole string is used.
        AfgHost host = new AfgHost(className.substring(className.lastIndexOf('.') + 1) + " " + format);
        // The class needs a no-argument constructor reachable from here; a class that is not an
        // Adapter fails with ClassCastException.
        Adapter adapter = (Adapter) Class.forName(className).getDeclaredConstructor().newInstance();
        System.out.println(host.name + ": adapter " + adapter.getVersionInfo() + ", SDK " + adapter.getSDKVersionInfo());
        // The completion callback records "initialized"; an empty list means no mediation
        // configurations are passed in.
        adapter.initialize(activity, () -> host.event("initialized"), Collections.emptyList());
        Bundle serverParameters = new Bundle();
        // The adapter reads its inner unit id from the key "parameter"; an empty string here makes
        // the load fail in the tests.
        serverParameters.putString("parameter", innerUnitId);
        if (format.equals("banner")) {
            adapter.loadBannerAd(new MediationBannerAdConfiguration(activity, serverParameters, AdSize.BANNER), host.loadCallback());
        } else if (format.equals("interstitial")) {
            adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, serverParameters), host.loadCallback());
        } else if (format.equals("rewarded")) {
            adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, serverParameters), host.loadCallback());
        } else {
            // Any other format string, a misspelled one included, falls through to rewarded
            // interstitial.
            adapter.loadRewardedInterstitialAd(new MediationRewardedAdConfiguration(activity, serverParameters), host.loadCallback());
        }
        // Runs callbacks posted to the main looper, so onSuccess or onFailure has set or left ad
        // before the checks below.
        ShadowLooper.idleMainLooper();
        // An ad implementing more than one of these interfaces is handled as a banner, because
        // that check comes first.
        if (host.ad instanceof MediationBannerAd) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            activity.addContentView(((MediationBannerAd) host.ad).getView(), new ViewGroup.LayoutParams(-1, -2));
            host.event("banner view shown");
        } else if (host.ad instanceof MediationInterstitialAd) {
            ((MediationInterstitialAd) host.ad).showAd(activity);
        } else if (host.ad instanceof MediationRewardedAd) {
            ((MediationRewardedAd) host.ad).showAd(activity);
        }
        // Runs callbacks posted by showAd, such as opened, impression, reward and closed, so they
        // are in events when the host is returned.
        ShadowLooper.idleMainLooper();
        return host;
    }

    private void event(String event) {
        events.add(event);
        System.out.println(name + ": " + event);
    }

    @SuppressWarnings("unchecked")
    private <A, C> MediationAdLoadCallback<A, C> loadCallback() {
        return new MediationAdLoadCallback<A, C>() {
            @Override
            public C onSuccess(A loaded) {
                // Kept for the show step in cycle.
                ad = loaded;
                event("success");
                return (C) AfgHost.this;
            }

            @Override
            public void onFailure(AdError error) {
                // The AdError code is appended, e.g. "failure 1" for the empty unit id.
                event("failure " + error.getCode());
            }
        };
    }

    @Override
    public void onAdOpened() {
        event("opened");
    }

    @Override
    public void onAdClosed() {
        event("closed");
    }

    @Override
    public void reportAdImpression() {
        event("impression");
    }

    @Override
    public void reportAdClicked() {
        event("clicked");
    }

    @Override
    public void onAdFailedToShow(AdError error) {
        event("failed to show " + error.getCode());
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        event("reward");
    }
}
