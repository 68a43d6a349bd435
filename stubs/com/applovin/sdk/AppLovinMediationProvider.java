// Stand-in for the AppLovin SDK: lets the project's code run here; not the SDK.
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";
}
