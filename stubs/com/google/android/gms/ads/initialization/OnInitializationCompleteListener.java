// Stand-in for the Google Mobile Ads SDK: lets the project's code run here; not the SDK.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
