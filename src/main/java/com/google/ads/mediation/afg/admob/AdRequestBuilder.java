package com.google.ads.mediation.afg.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.hs.api.HsAdSdk;

/**
 * Builds the request of the inner AdMob load: non-personalized (npa) unless user info may be
 * collected, as the HS AdMob loaders do.
 */
public class AdRequestBuilder {
    private static final AdRequestBuilder INSTANCE = new AdRequestBuilder();

    public static AdRequestBuilder getInstance() {
        return INSTANCE;
    }

    public AdRequest build(MediationAdConfiguration configuration) {
        if (HsAdSdk.canCollectUserInfo()) {
            return new AdRequest.Builder().build();
        }
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }
}
