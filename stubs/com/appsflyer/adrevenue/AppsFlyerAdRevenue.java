// Stand-in for the AppsFlyer ad-revenue connector: lets the project's code run here; not the SDK.
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;

/**
 * Logs and keeps each revenue call in {@link #revenues} once initialize has run; before that a
 * call is logged and dropped. Nothing is sent.
 */
public class AppsFlyerAdRevenue {
    private static final String TAG = "AppsFlyerAdRevenue";
    private static AppsFlyerAdRevenue instance;

    /** One revenue call as it arrived. */
    public static class Revenue {
        public final String networkName;
        public final MediationNetwork mediationNetwork;
        public final Currency currency;
        public final Double revenue;
        public final Map<String, String> parameters;

        Revenue(String networkName, MediationNetwork mediationNetwork, Currency currency, Double revenue, Map<String, String> parameters) {
            this.networkName = networkName;
            this.mediationNetwork = mediationNetwork;
            this.currency = currency;
            this.revenue = revenue;
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return networkName + " " + mediationNetwork + " " + revenue + " " + currency + " " + parameters;
        }
    }

    /**
     * Stub-only record of every accepted call, which nothing clears; the SDK sends the revenue
     * instead of keeping it in a public list.
     */
    public static final List<Revenue> revenues = Collections.synchronizedList(new ArrayList<>());

    private AppsFlyerAdRevenue() {
    }

    public static class Builder {
        public Builder(Application application) {
            if (application == null) throw new IllegalArgumentException("application is null");
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue();
        }
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        instance = adRevenue;
    }

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork, Currency currency, Double revenue, Map<String, String> additionalParameters) {
        if (instance == null) {
            Log.w(TAG, "logAdRevenue before initialize: dropped");
            return;
        }
        Revenue r = new Revenue(monetizationNetwork, mediationNetwork, currency, revenue, additionalParameters);
        revenues.add(r);
        Log.i(TAG, "logAdRevenue " + r);
    }
}
