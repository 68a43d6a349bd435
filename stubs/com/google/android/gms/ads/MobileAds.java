// Stand-in for the Google Mobile Ads SDK: lets the project's code run here; not the SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.Collections;

public class MobileAds {
    private static volatile RequestConfiguration sRequestConfiguration;

    /** Init always succeeds; the listener is posted to the main looper with one READY adapter. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus ready = () -> AdapterStatus.State.READY;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(
                () -> Collections.singletonMap("com.google.android.gms.ads.MobileAds", ready)));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        sRequestConfiguration = configuration;
    }

    /** The stand-in's version. */
    public static VersionInfo getVersion() {
        return new VersionInfo(23, 0, 0);
    }
}
