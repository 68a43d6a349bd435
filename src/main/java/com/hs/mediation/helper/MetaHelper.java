/*
 * Initializes Meta Audience Network and reports success or failure to listeners held in a static
 * queue. initialize queues the listener and empties the queue as finished if init already
 * succeeded. It fails the queue when the context is null, and otherwise builds init settings whose
 * callback empties the queue.
 */
package com.hs.mediation.helper;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.hs.ads.SLog;
import com.hs.ads.base.InitListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MetaHelper {
    private static final String TAG = "MetaHelper";
    private static final List<InitListener> sInitListeners = new CopyOnWriteArrayList<>();
    /**
     * Becomes true only on a successful init result; after a failure it stays false, so the next
     * initialize call tries again.
     */
    private static volatile boolean hasInitialized = false;

    public static void initialize(Context context) {
        MetaHelper.initialize(context, null);
    }

    public static void initialize(final Context context, InitListener initListener) {
        if (initListener != null) {
            sInitListeners.add(initListener);
        }
        if (hasInitialized || AudienceNetworkAds.isInitialized(context)) {
            notifyInitFinished();
            return;
        }
        // Checked after the already-initialized test, so a null context still gets the finished
        // callback once an earlier init has succeeded.
        if (context == null) {
            SLog.v(TAG, "initialize Meta ad return: context is null");
            notifyInitFailed("initialize Meta ad return: context is null");
            return;
        }
        initializeMobileAds(context);
    }

    private static void initializeMobileAds(final Context context) {
        SLog.v(TAG, "initialize ...");
        // Captured before init starts so the success log can report the elapsed milliseconds.
        final long startTime = System.currentTimeMillis();
        AudienceNetworkAds.buildInitSettings(context)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                        if (initResult.isSuccess()) {
                            SLog.i(TAG, "initialize success ，duration: " + (System.currentTimeMillis() - startTime));
                            hasInitialized = true;
                            notifyInitFinished();
                        } else {
                            SLog.v(TAG, "initialize fail:" + initResult.getMessage());
                            notifyInitFailed(initResult.getMessage());
                        }
                    }
                })
                .initialize();
    }

    private static void notifyInitFinished() {
        // Takes a snapshot and removes only the snapshot, so each queued listener gets one
        // callback and a listener registered during the loop waits for the next result.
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
