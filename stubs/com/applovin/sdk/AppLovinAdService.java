// Stand-in for the AppLovin SDK: lets the project's code run here; not the SDK.
package com.applovin.sdk;

public interface AppLovinAdService {
    void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener);
}
