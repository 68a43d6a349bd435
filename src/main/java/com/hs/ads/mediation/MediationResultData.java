/*
 * Builds a record of one mediation result from a JSON object: it reads the placement id and
 * revenue, normalizes the network label to a short key, then derives a numeric network id from
 * that key. The id lookup reads the normalized key, so transformNetworkName must run before
 * transformNetworkId. Setters let callers overwrite any field afterwards, and no field is
 * re-derived when another one changes.
 */
package com.hs.ads.mediation;

import com.hs.utils.log.Logger;

import org.json.JSONObject;

public class MediationResultData {

    private static final String TAG = "MediationResultData";

    protected String placementId = "";
    protected String networkName = "";
    protected int networkId = 0;
    /**
     * Revenue as given in the JSON; a missing or non-numeric value becomes 0 through the optDouble
     * fallback.
     */
    protected double adRevenue = 0;

    public MediationResultData(JSONObject jsonObject){
        Logger.d(TAG, "MediationResultData json ="+jsonObject);
        // An exception keeps the fields already read and leaves the rest at their defaults; with a
        // null object the first optString throws, so every field keeps its default.
        try {
            placementId = jsonObject.optString("placementId");
            networkName = transformNetworkName(jsonObject.optString("networkName"));
            // Derived from the normalized name, not the raw label, so every label that maps to one
            // key also gets one id.
            networkId = transformNetworkId(networkName);
            adRevenue = jsonObject.optDouble("revenue", 0);
        } catch (Exception ignore){
        }
    }

    /**
     * Maps a normalized key to a fixed id. A key outside the table falls back to String.hashCode,
     * which gives the same id on every run but may be negative.
     */
    private int transformNetworkId(String fullName){
        int networkId = 0;
        switch (fullName) {
            case "IronSource":
                networkId = 2;
                break;
            case "AppLovin":
                networkId = 1;
                break;
            case "Fyber":
                networkId = 16;
                break;
            case "Pangle":
                networkId = 13;
                break;
            case "AdMob":
                networkId = 3;
                break;
            case "GAdManager":
                networkId = 11;
                break;
            case "UnityAds":
                networkId = 5;
                break;
            case "Ogury":
                networkId = 17;
                break;
            case "BidMachine":
                networkId = 9;
                break;
            default:
                // 未知渠道使用名称的 hashCode 作为 id
                networkId = fullName.hashCode();
                break;
        }
        return networkId;
    }

    /**
     * Translates known display labels into the keys that transformNetworkId recognizes. Two labels
     * map to the same key, and any other label passes through unchanged.
     */
    private String transformNetworkName(String fullName){
        String name = fullName;
        switch (fullName) {
            case "Google AdMob":
                name = "AdMob";
                break;
            case "Google Ad Manager":
                name = "GAdManager";
                break;
            case "ironSource":
                name = "IronSource";
                break;
            case "Unity Ads":
                name = "UnityAds";
                break;
            case "DT Exchange":
                name = "Fyber";
                break;
            case "APPLOVIN_EXCHANGE":
            case "APPLOVIN":
                name = "AppLovin";
                break;
            default:
                break;
        }
        return name;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * Setting the name does not recompute networkId, so a caller that changes one must set the
     * other itself.
     */
    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public double getAdRevenue() {
        return adRevenue;
    }

    public void setAdRevenue(double adRevenue) {
        this.adRevenue = adRevenue;
    }

    @Override
    public String toString() {
        return "MediationResultData{" +
                "placementId='" + placementId + '\'' +
                ", networkName='" + networkName + '\'' +
                ", networkId='" + networkId + '\'' +
                ", adRevenue=" + adRevenue +
                '}';
    }
}
