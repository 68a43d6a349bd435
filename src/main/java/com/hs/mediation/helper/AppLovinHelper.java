/*
 * Starts the AppLovin SDK on the UI thread and notifies queued InitListener callbacks once it is
 * up. Init is attempted only when this helper has not finished it and the SDK does not report
 * itself enabled. Otherwise queued listeners are told right away. The completion callback sets the
 * flag and flushes the queue. The HsAdSdk consent flag is passed to the AppLovin privacy settings
 * in the same UI task.
 */
package com.hs.mediation.helper;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.InitListener;
import com.hs.api.HsAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLovinHelper {
    private static final String TAG = "AppLovinHelper";
    private static final List<InitListener> sInitListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean hasInitialized = false; // 是否已初始化sdk

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(final Context context, InitListener initListener) {
        if (initListener != null) {
            sInitListeners.add(initListener);
        }
        // Either a true hasInitialized or an SDK that already reports enabled leads straight to
        // notifyInitFinished.
        if (!hasInitialized && !AppLovinSdk.getInstance(context).isEnabled()) {
            SLog.d(TAG,"#initialize");
            // The work is posted through TaskHelper, so initialize returns before the SDK init
            // begins. A call made before completion queues its listener and posts again.
            TaskHelper.getInstance().run(new Task.UICallBackTask() {
                @Override
                public void callBackOnUIThread() {
                    AppLovinSdk.getInstance(context).initializeSdk((AppLovinSdk.SdkInitializationListener) appLovinSdkConfiguration -> {
                        hasInitialized = true;
                        notifyInitFinished();
                        SLog.i(TAG,"initialize finish");
                    });
                    // Consent is set right after initializeSdk is invoked, not inside its
                    // completion callback.
                    AppLovinPrivacySettings.setHasUserConsent(HsAdSdk.canCollectUserInfo(),context);
                }
            });
        } else {
            notifyInitFinished();
        }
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
