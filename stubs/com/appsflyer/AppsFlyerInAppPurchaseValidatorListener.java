// Stand-in for the AppsFlyer SDK: lets the project's code run here; not the SDK.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
