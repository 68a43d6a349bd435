// Stand-in for the Fyber Marketplace SDK: lets the project's code run here; not the SDK.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InneractiveAdManager {
    private static volatile boolean initialized;
    private static volatile boolean gdprConsent;

    public static boolean wasInitialized() {
        return initialized;
    }

    /** An empty app id fails with INVALID_APP_ID. */
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = !TextUtils.isEmpty(appId);
            listener.onFyberMarketplaceInitialized(initialized
                    ? OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY
                    : OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID);
        });
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }
}
