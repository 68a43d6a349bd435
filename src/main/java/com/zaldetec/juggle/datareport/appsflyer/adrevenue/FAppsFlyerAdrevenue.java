/*
 * Wraps the AppsFlyer ad-revenue SDK behind one shared instance. initAdrevenueSDK initializes it
 * from an Application context. logAdRevenue stamps each revenue map with the cached app version as
 * placement, chooses the mediation network from the ad_plan entry and logs the amount in US
 * dollars. afAdTye converts short ad-type codes into AppsFlyer event-type names.
 */
package com.zaldetec.juggle.datareport.appsflyer.adrevenue;

import android.app.Application;
import android.content.Context;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.VSPUtils;

import java.util.Currency;
import java.util.Locale;
import java.util.Map;

public class FAppsFlyerAdrevenue {

    private static final String TAG = "FAppsFlyerAdrevenue";

    /**
     * Caches the app version. An empty string means it has not been read yet.
     */
    String version = "";

    private FAppsFlyerAdrevenue() {

    }

    private static class SingletonHolder {
        private static FAppsFlyerAdrevenue instance = new FAppsFlyerAdrevenue();
    }

    public static FAppsFlyerAdrevenue getInstance() {
        return SingletonHolder.instance;
    }

    public void initAdrevenueSDK(Context context) {
        try {
            // Casting a non-Application context throws ClassCastException, which is caught and
            // logged, leaving the SDK uninitialized.
            AppsFlyerAdRevenue.initialize(new AppsFlyerAdRevenue.Builder((Application) context).build());
        } catch (Exception e) {
            AptLog.d(TAG,e.getMessage());
        }

    }

    /**
     * The value is read from preferences once and cached, so later changes to lastVersionCode are
     * not seen. If the key is absent, 2590 is used.
     */
    public String getAppVersion() {
        if ("".equals(version)) {
            int local = VSPUtils.getInstance().getInt("lastVersionCode", 2590);

            version = "" + local;
        }
        return version;
    }

    public void logAdRevenue(Map<String, String> logAdRevenueMap, String afName, double adRevenue) {
        try {
            // This overwrites any caller-supplied placement and writes into the caller's map. If
            // the map is immutable, the throw is caught and logged, and no revenue is logged.
            logAdRevenueMap.put("placement", getAppVersion());
            String adPlat = logAdRevenueMap.get("ad_plan");
            // Any ad_plan other than admob or ironsource, including a missing one, keeps this
            // network. Only admob replaces the caller's afName.
            MediationNetwork mediationNetwork = MediationNetwork.applovinmax;
            if ("admob".equals(adPlat)) {
                mediationNetwork = MediationNetwork.googleadmob;
                afName = "Admob Network";
            } else if ("ironsource".equals(adPlat)) {
                mediationNetwork = MediationNetwork.ironsource;
            }
            // Currency for Locale.US is USD, so adRevenue is always reported as dollars.
            AppsFlyerAdRevenue.logAdRevenue(afName, mediationNetwork, Currency.getInstance(Locale.US), adRevenue, logAdRevenueMap);
            AptLog.e("---adSource---2--------" + afName);
        } catch (Exception e) {
            AptLog.d(TAG, e.getMessage());
        }
    }

    /**
     * Matching is exact and case-sensitive, so "inter" gives "unknown". A null str throws
     * NullPointerException in the switch.
     */
    public String afAdTye(String str) {
        String afAdTye;
        switch (str) {
            case "INTER":
                afAdTye = AppsFlyerAdNetworkEventType.INTERSTITIAL.toString();
                break;
            case "REWARDED":
                afAdTye = AppsFlyerAdNetworkEventType.REWARDED.toString();
                break;
            case "BANNER":
                afAdTye = AppsFlyerAdNetworkEventType.BANNER.toString();
                break;
            default:
                afAdTye = "unknown";
                break;
        }
        return afAdTye;
    }
}
