/*
 * Starts the Fyber marketplace SDK through InneractiveAdManager and notifies queued InitListener
 * callbacks. Init is skipped, and listeners are told at once, when this helper has finished it or
 * the SDK reports it was already initialized. A missing key notifies failure and then throws. The
 * completion callback treats only SUCCESSFULLY as success and otherwise flushes listeners with the
 * status text.
 */
package com.hs.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.hs.ads.AdSourceHelper;
import com.hs.ads.SLog;
import com.hs.ads.base.InitListener;
import com.hs.api.HsAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FyberHelper {
    private static final String TAG = "FyberHelper";

    private static final List<InitListener> sInitListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean hasInitialized = false; // 是否已初始化sdk

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, InitListener initListener) {
        if (initListener != null) {
            sInitListeners.add(initListener);
        }
        // wasInitialized catches an SDK that is already initialized while this helper's flag is
        // still false. In that case every call returns here without setting the flag.
        if (hasInitialized || InneractiveAdManager.wasInitialized()) {
            notifyInitFinished();
            return;
        }
        String appKey = AdSourceHelper.getAdSourceKey(16);
        if (TextUtils.isEmpty(appKey)) {
            String err = "No Fyber Key configured";
            notifyInitFailed(err);
            throw new IllegalArgumentException(err);
        }
        SLog.d(TAG, "#initialize appKey:" + appKey);
        InneractiveAdManager.initialize(context, appKey, fyberInitStatus -> {
            // Any status other than SUCCESSFULLY counts as failure and leaves hasInitialized
            // false, so a later call retries.
            if (OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY == fyberInitStatus) {
                hasInitialized = true;
                notifyInitFinished();
                SLog.i(TAG, "Initialized , InitStatus:" + fyberInitStatus);
            } else {
                notifyInitFailed("Init failed:"+fyberInitStatus.toString());
            }
        });
        // Consent is set right after initialize is called, outside the callback, so it is applied
        // whatever the callback reports.
        InneractiveAdManager.setGdprConsent(HsAdSdk.canCollectUserInfo());
    }

    private static void notifyInitFinished() {
        ArrayList<InitListener> initListeners = new ArrayList<>(sInitListeners);
        sInitListeners.removeAll(initListeners);
        for (InitListener initListener : initListeners) {
            initListener.onInitFinished();
        }
    }

    private static void notifyInitFailed(String msg) {
        ArrayList<InitListener> initListeners = new ArrayList<>(sInitListeners);
        sInitListeners.removeAll(initListeners);
        for (InitListener initListener : initListeners) {
            initListener.onInitFailed(msg);
        }
    }
}
