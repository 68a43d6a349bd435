// Stand-in for the AppsFlyer ad-revenue connector: lets the project's code run here; not the SDK.
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork { applovinmax, googleadmob, ironsource }
