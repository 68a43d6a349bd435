// Stand-in for the Chartboost SDK: lets the project's code run here; not the SDK.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.Map;

public class Chartboost {
    private static final Map<String, Object> consents = new HashMap<>();

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        consents.put(consent.getPrivacyStandard(), consent.getConsent());
    }

    /** Starts the session; an empty app id or signature fails with INVALID_CREDENTIALS. */
    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
                callback.onStartCompleted(new StartError(StartError.Code.INVALID_CREDENTIALS));
            } else {
                callback.onStartCompleted(null);
            }
        });
    }
}
