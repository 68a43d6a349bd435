// Stand-in for the AppLovin SDK: lets the project's code run here; not the SDK.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
    enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    ConsentDialogState getConsentDialogState();

    String getCountryCode();
}
