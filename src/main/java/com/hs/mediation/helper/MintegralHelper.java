/*
 * Initializes the Mintegral SDK with an app id and key read from one configured string, and
 * reports the result to listeners held in a static queue. initialize queues the listener and
 * handles the already-initialized and null-context cases. It then runs the SDK setup on the main
 * thread, handing it to a UI task when called from another thread. The setup splits the configured
 * string, builds the SDK configuration map and empties the queue from the SDK's success or failure
 * callback. The class also holds a dp-to-pixel conversion helper.
 */
package com.hs.mediation.helper;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hs.ads.AdSourceHelper;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.InitListener;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MintegralHelper {
    private static final String TAG = "MintegralHelper";
    private static final List<InitListener> sInitListeners = new CopyOnWriteArrayList<>();
    /**
     * Set only in onInitSuccess, so a failed init is retried by the next initialize call.
     */
    private static volatile boolean hasInitialized = false;

    public static void initialize(Context context) {
        MintegralHelper.initialize(context, null);
    }

    public static void initialize(final Context context, InitListener initListener) {
        if (initListener != null) {
            sInitListeners.add(initListener);
        }
        if (hasInitialized) {
            notifyInitFinished();
            return;
        }
        if (context == null) {
            SLog.v(TAG, "initialize MIntegralAds return: context is null");
            notifyInitFailed("initialize MIntegralAds return: context is null");
            return;
        }
        // Read on the calling thread before any thread hop, and passed to the setup as a final
        // value.
        final String appKeyAndId = AdSourceHelper.getAdSourceKey(14);
        // Setup runs directly when the caller is on the main looper; other threads hand it to a UI
        // callback task.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MintegralHelper.initializeMobileAds(context, appKeyAndId);
        } else {
            TaskHelper.getInstance().run(new Task.UICallBackTask() {
                @Override
                public void callBackOnUIThread() {
                    MintegralHelper.initializeMobileAds(context, appKeyAndId);
                }
            });
        }
    }

    private static void initializeMobileAds(final Context context, String appKeyAndId) {
        // An empty key or a key that does not split into two parts returns an empty array and
        // fails the listeners.
        final String[] strKeys = MintegralHelper.getAppKeyAndId(context, appKeyAndId);
        if (strKeys.length != 2) {
            SLog.v(TAG, "initialize MIntegralAds return: fetch app key and id fail!");
            notifyInitFailed("initialize MIntegralAds return: fetch app key and id fail!");
            return;
        }

        SLog.v(TAG, "initialize ...");
        final long startTime = System.currentTimeMillis();
        // The first part of the split string is the app id and the second is the key, so "123-abc"
        // gives appId "123" and appKey "abc".
        String appId = strKeys[0];
        String appKey = strKeys[1];
        SLog.d(TAG,"appId = " + appId +"  appKey = " + appKey);
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> map = sdk.getMBConfigurationMap(appId, appKey);
        sdk.init(map, context, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                SLog.i(TAG, "initialize success ，duration: " + (System.currentTimeMillis() - startTime));
                hasInitialized = true;
                notifyInitFinished();
            }

            @Override
            public void onInitFail(String info) {
                SLog.v(TAG, "initialize fail:" + info);
                notifyInitFailed(info);
            }
        });
    }

    private static String[] getAppKeyAndId(Context context, String appKeyAndId) {
        String[] strKeys = new String[0];
        if (TextUtils.isEmpty(appKeyAndId)) {
            Log.e(TAG, "No Mintegral Key configured");
        } else {
            // split drops trailing empty parts, so "abc-" yields one part and is rejected, while
            // "-abc" yields two parts with an empty app id and passes.
            String[] strAy = appKeyAndId.split("-");
            if (strAy.length == 2) {
                strKeys = strAy;
            } else {
                Log.e(TAG, "Init Mintegral sdk find Mintegral appId error, please check your config");
            }
        }
        return strKeys;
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

    //换算px做计算
    public static int dip2px(float dipValue) {
        // Uses the system display density and rounds to the nearest pixel by adding 0.5 before
        // truncating: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
