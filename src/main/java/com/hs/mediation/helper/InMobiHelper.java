/*
 * Starts the InMobi SDK and notifies queued InitListener callbacks. The configured source key must
 * be two hyphen-joined parts, and the first part is passed to InMobiSdk.init as the account id.
 * Init is posted to the UI thread through TaskHelper with a JSON consent object built from
 * HsAdSdk.canCollectUserInfo. The completion callback marks success and flushes listeners, or
 * flushes them with the error message.
 */
package com.hs.mediation.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hs.ads.AdSourceHelper;
import com.hs.ads.SLog;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.InitListener;
import com.hs.api.HsAdSdk;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class InMobiHelper {
    private static final String TAG = "InmobiHelper";

    private static final List<InitListener> sInitListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean hasInitialized = false; // 是否已初始化sdk

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(final Context context, InitListener initListener) {
        if (initListener != null) {
            sInitListeners.add(initListener);
        }
        if (hasInitialized) {
            notifyInitFinished();
            return;
        }
        String id = AdSourceHelper.getAdSourceKey(15);
        SLog.d(TAG, "#initialize appIdAndkey = " + id);
        // getAppKeyAndId throws on an empty key and returns an empty array when the key does not
        // split into exactly two parts.
        String[] strings = getAppKeyAndId(context, id);
        if (strings.length != 2) {
            String err = "initialize Inmobi Ads return: fetch app key and id fail!";
            SLog.v(TAG, err);
            notifyInitFailed(err);
            return;
        }
        /* 开始初始化 */
        SLog.v(TAG, "initialize ...");
        String accountId = strings[0];
        String appKey = strings[1];
        SLog.d(TAG, "appId = " + accountId + "  appKey = " + appKey);
        // Only the account id is checked: "-xyz" gives an empty account id, which notifies failure
        // and then throws.
        if (TextUtils.isEmpty(accountId)) {
            String err = "No Inmobi accountId configured";
            notifyInitFailed(err);
            throw new IllegalArgumentException(err);
        }
        /* run init on the UI thread */
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void callBackOnUIThread() {
                final JSONObject consentObject = new JSONObject();
                // If put throws, the error is swallowed and init still runs with an empty consent
                // object.
                try {
                    //Provide correct consent value to sdk which is obtained by User
                    consentObject.put("gdpr_consent_available", HsAdSdk.canCollectUserInfo());
                } catch (Throwable e) {
                }
                // Failure arrives as a java.lang.Error rather than an exception. Its message
                // becomes the failure text, and the flag stays false so a later call retries.
                InMobiSdk.init(context, accountId, consentObject, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(Error error) {
                        if (error == null) {
                            hasInitialized = true;
                            notifyInitFinished();
                            SLog.i(TAG, "Initialized");
                        } else {
                            notifyInitFailed("Init failed:" + error.getMessage());
                        }
                    }
                });
            }
        });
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

    /**
     * Needs exactly two hyphen-separated parts. "a-b" passes; "a", "a-b-c" and "a-" return an
     * empty array, because trailing empty strings are dropped by split. A null or empty input
     * throws without notifying listeners.
     */
    private static String[] getAppKeyAndId(Context context, String packed) {
        if (!TextUtils.isEmpty(packed)) {
            String[] split = packed.split("-");
            if (split.length == 2) {
                return split;
            }
            String err = "Init Inmobi sdk find Inmobi appId error, please check your config";
            Log.e(TAG, err);
            return new String[0];
        } else {
            String err = "No Inmobi Key configured";
            throw new IllegalArgumentException(err);
        }
    }

}
