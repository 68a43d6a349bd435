// Stand-in for the AppLovin SDK: lets the project's code run here; not the SDK.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/** One SDK per process. Init reports success; ads load for any non-empty zone or unit id. */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings;
    private final AppLovinTargetingData targetingData = new AppLovinTargetingData();
    private volatile boolean enabled;
    private String mediationProvider;
    private String userIdentifier;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            // Initialization never contacts a server and always reports success.
            instance = new AppLovinSdk(new AppLovinSdkSettings(context));
        }
        return instance;
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(settings);
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        getInstance(context).initializeSdk(listener);
    }

    public void initializeSdk(SdkInitializationListener listener) {
        post(() -> {
            enabled = true;
            if (listener != null) {
                listener.onSdkInitialized(getConfiguration());
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinTargetingData getTargetingData() {
        return targetingData;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return new AppLovinSdkConfiguration() {
            @Override
            public ConsentDialogState getConsentDialogState() {
                // Fixed at UNKNOWN, so the consent dialog never applies here.
                return ConsentDialogState.UNKNOWN;
            }

            @Override
            public String getCountryCode() {
                // Taken from the device locale, unlike the SDK, which reports the country its
                // servers resolve for the user.
                return Locale.getDefault().getCountry().toLowerCase(Locale.US);
            }
        };
    }

    /** Loads an ad for a zone: an empty zone id gets no fill (204). */
    public AppLovinAdService getAdService() {
        return (zoneId, listener) -> post(() -> {
            if (zoneId == null || zoneId.isEmpty()) {
                listener.failedToReceiveAd(NO_FILL);
            } else {
                // The ad is an empty object with no content.
                listener.adReceived(new AppLovinAd() { });
            }
        });
    }

    /** The SDK's no-fill error code. */
    public static final int NO_FILL = 204;

    /** Callbacks go to the main looper, never inline. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
