// Stand-in for the Chartboost SDK: lets the project's code run here; not the SDK.
package com.chartboost.sdk.privacy.model;

public abstract class DataUseConsent {
    public abstract String getPrivacyStandard();

    public abstract Object getConsent();
}
