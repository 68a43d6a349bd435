/*
 * Initializes Unity Ads with the configured game key and reports the result to listeners held in a
 * static queue. It also offers setters for debug mode and the GDPR consent flag. initialize queues
 * the listener and empties the queue as finished when init has already completed. It fails the
 * queue when no key is configured, and otherwise lets the SDK callback empty it.
 */
package com.hs.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.AdSourceHelper;
import com.hs.ads.SLog;
import com.hs.ads.base.InitListener;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityAdsHelper {

    private static final String TAG = "UnityAdsHelper";
    private static final List<InitListener> sInitListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean hasInitialized = false;

    /**
     * Takes effect on init only if called before initialize, since initialize passes
     * UnityAds.getDebugMode() as its test-mode argument.
     */
    public static void setTestingMode(Context context) {
        SLog.v(TAG, "setTestingMode");
        UnityAds.setDebugMode(true);
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, InitListener listener) {
        if (listener != null) {
            sInitListeners.add(listener);
        }
        if (hasInitialized || UnityAds.isInitialized()) {
            notifyInitFinished();
            return;
        }

        String appKey = AdSourceHelper.getAdSourceKey(5);
        // An empty key fails the queued listeners without touching the SDK and leaves the flag
        // false, so a later call with a key configured can still initialize.
        if (TextUtils.isEmpty(appKey)) {
            notifyInitFailed("No UnityAds Key configured in your AndroidManifest.xml");
            return;
        }
        // Unity Ad 初始化
        SLog.d(TAG, "#initialize , appKey:" + appKey);
        UnityAds.initialize(context, appKey, UnityAds.getDebugMode(), new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                // Set only here; a failed init leaves it false so the next initialize call
                // retries.
                hasInitialized = true;
                notifyInitFinished();
                SLog.i(TAG, "#initialize onSuccess");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                notifyInitFailed(message);
                SLog.w(TAG, "#initialize Failed : " + message);
            }
        });
    }

    public static void notifyConsentStates(Context context, boolean state) {
        // Builds a fresh MetaData on each call and commits it immediately; nothing here depends on
        // whether initialize has run.
        MetaData gdprMetaData = new MetaData(context);
        gdprMetaData.set("gdpr.consent", state);
        gdprMetaData.commit();
    }

    private static void notifyInitFinished() {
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
