// Stand-in for the Chartboost SDK: lets the project's code run here; not the SDK.
package com.chartboost.sdk.privacy.model;

public class GDPR extends DataUseConsent {
    public enum GDPR_CONSENT {NON_BEHAVIORAL, BEHAVIORAL}

    private final GDPR_CONSENT consent;

    public GDPR(GDPR_CONSENT consent) {
        this.consent = consent;
    }

    @Override
    public String getPrivacyStandard() {
        return "gdpr";
    }

    @Override
    public Object getConsent() {
        return consent == GDPR_CONSENT.BEHAVIORAL ? "1" : "0";
    }
}
