// Stand-in for the InMobi SDK: lets the project's code run here; not the SDK.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

public class InMobiSdk {
    private static volatile boolean initialized;
    private static volatile JSONObject consent;
    private static final String token = "inmobi-" + UUID.randomUUID();

    /** An empty account id fails with an Error. */
    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        consent = consentObject;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = !TextUtils.isEmpty(accountId);
            listener.onInitializationComplete(initialized ? null : new Error("Account id cannot be empty"));
        });
    }

    /** The bid token; null until init has succeeded. */
    public static String getToken() {
        return initialized ? token : null;
    }
}
