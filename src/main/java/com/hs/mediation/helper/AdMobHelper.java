/*
 * Starts the Google Mobile Ads SDK and notifies queued InitListener callbacks when it is ready. A
 * listener is queued first, then the AdMob key is checked. If init already finished, the queue is
 * flushed at once. Otherwise MobileAds.initialize runs, and its completion callback sets the test
 * device configuration, marks the helper initialized and flushes the queue. Listeners are
 * one-shot: each notify removes the ones it calls.
 */
package com.hs.mediation.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.hs.ads.AdSourceHelper;
import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.SLog;
import com.hs.ads.base.InitListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdMobHelper {
    private static final String TAG = "AdMobHelper";

    private static final String METADATA_KEY_ADMOB = "com.google.android.gms.ads.APPLICATION_ID";

    /**
     * A CopyOnWriteArrayList, so adds from any thread do not disturb the snapshot taken in notify.
     */
    private static final List<InitListener> sInitListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that a value set in the SDK callback is seen by callers on other threads.
     */
    private static volatile boolean hasInitialized = false; // 是否已初始化sdk

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, InitListener initListener) {
        if (initListener != null) {
            sInitListeners.add(initListener);
        }
        // A missing key first notifies queued listeners of failure and then throws. The caller
        // gets both the callback and the exception. The key check runs before the hasInitialized
        // check, so it applies even after a successful init.
        String appKey = AdSourceHelper.getAdSourceKey(3);
        if (TextUtils.isEmpty(appKey)) {
            String err = "No AdMob Key configured in your AndroidManifest.xml";
            notifyInitFailed(err);
            throw new IllegalArgumentException(err);
        }
        if (hasInitialized) {
            notifyInitFinished();
            return;
        }
        // Uses the running top activity as the init context when there is one, and otherwise the
        // given context.
        Activity activity = CommonActivityLifecycle.getInstance().getRunningTopActivity();
        SLog.d(TAG,"#initialize , appKey:"+appKey);
        // Until the callback sets hasInitialized, a second call also reaches this line and starts
        // another initialize. Any listeners queued by then are flushed by whichever completion
        // runs first.
        MobileAds.initialize(activity == null ? context : activity, initializationStatus -> {
            List<String> testDeviceIds = Arrays.asList("735844E92C984B9D613419006F375405");
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
            // The flag is set before notifying, so a listener that calls initialize again takes
            // the early-return path.
            hasInitialized = true;
            notifyInitFinished();
            logInitFinishInfo(initializationStatus);
        });
    }

    private static void logInitFinishInfo(InitializationStatus initializationStatus) {
        SLog.i(TAG, "#initialize finished");
        if (!initializationStatus.getAdapterStatusMap().isEmpty()) {
            for (String key : initializationStatus.getAdapterStatusMap().keySet()) {
                SLog.i(TAG, "#initialized key:" + key);
            }
        }
    }

    /**
     * Copy, remove the copied, then call. A listener added during a callback waits for the next notify rather
     * than joining this loop, and no listener is called twice.
     */
    private static void notifyInitFinished() {
        ArrayList<InitListener> initListeners = new ArrayList<>(sInitListeners);
        sInitListeners.removeAll(initListeners);
        for (InitListener initListener : initListeners) {
            initListener.onInitFinished();
        }
    }

    /**
     * Uses the same snapshot-and-remove as notifyInitFinished. A listener told of failure is
     * dropped, so it must be added again to hear a later result.
     */
    private static void notifyInitFailed(String msg) {
        ArrayList<InitListener> initListeners = new ArrayList<>(sInitListeners);
        sInitListeners.removeAll(initListeners);
        for (InitListener initListener : initListeners) {
            initListener.onInitFailed(msg);
        }
    }
}
