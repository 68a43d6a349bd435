/*
 * Starts the AppLovin SDK with the "max" mediation provider and the app's consent flag, then
 * reports the outcome to listeners held in a static queue. Each initialize call queues its
 * listener first. If init has already finished, the queue is emptied at once; otherwise the SDK's
 * init callback empties it.
 */
package com.hs.mediation.helper;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.hs.ads.SLog;
import com.hs.ads.base.InitListener;
import com.hs.api.HsAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MaxHelper {
    private static final String TAG = "MaxHelper";
    /**
     * Listeners waiting for a result; each one is called once and then dropped from the list.
     */
    private static final List<InitListener> sInitListeners = new CopyOnWriteArrayList<>();
    /**
     * Set only in the SDK callback; until then the check below also asks the SDK whether it is
     * already enabled.
     */
    private static volatile boolean hasInitialized = false;

    public static void initialize(Context context) {
        MaxHelper.initialize(context, null);
    }

    public static void initialize(final Context context, InitListener initListener) {
        if (initListener != null) {
            sInitListeners.add(initListener);
        }
        if (hasInitialized || AppLovinSdk.getInstance(context).isEnabled()) {
            notifyInitFinished();
            return;
        }

        SLog.d(TAG, "#initialize");
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        // Consent is applied on every call that reaches this point, before init is started.
        AppLovinPrivacySettings.setHasUserConsent(HsAdSdk.canCollectUserInfo(), context);
        AppLovinSdk.getInstance(context).initializeSdk(config -> {
            hasInitialized = true;
            notifyInitFinished();
            SLog.i(TAG, "initialize finish");
        });
    }

    private static void notifyInitFinished() {
        // Copying the list and then removing only the copied entries means a listener added while
        // these callbacks run stays queued for the next notification. A listener registered twice
        // appears twice in the copy and is called twice.
        ArrayList<InitListener> listeners = new ArrayList<>();
        listeners.addAll(sInitListeners);
        sInitListeners.removeAll(listeners);
        for (InitListener listener : listeners) {
            listener.onInitFinished();
        }
    }

    private static void notifyInitFailed(String errorMsg) {
        ArrayList<InitListener> listeners = new ArrayList<>();
        listeners.addAll(sInitListeners);
        sInitListeners.removeAll(listeners);
        for (InitListener listener : listeners) {
            listener.onInitFailed(errorMsg);
        }
    }

}
