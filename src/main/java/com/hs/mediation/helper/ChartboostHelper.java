/*
 * Starts the Chartboost SDK and notifies queued InitListener callbacks of success or failure. The
 * configured source key must be an app id and an app key joined by one hyphen. A malformed key
 * notifies failure; an empty one throws. Before starting, a GDPR consent matching
 * HsAdSdk.canCollectUserInfo is registered through a delegating DataUseConsent. The startWithAppId
 * callback either marks success and flushes listeners, or flushes them with the error code name.
 */
package com.hs.mediation.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.DataUseConsent;
import com.chartboost.sdk.privacy.model.GDPR;
import com.hs.ads.AdSourceHelper;
import com.hs.ads.SLog;
import com.hs.ads.base.InitListener;
import com.hs.api.HsAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartboostHelper {
    private static final String TAG = "ChartboostHelper";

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
        String id = AdSourceHelper.getAdSourceKey(12);
        // getAppKeyAndId throws on an empty key and returns an empty array on a bad split. The
        // length check below therefore catches only the bad split.
        String[] strings = getAppKeyAndId(context, id);
        if (strings.length != 2) {
            String err = "initialize ChartboostAds return: fetch app key and id fail!";
            SLog.v(TAG, err);
            notifyInitFailed(err);
            return;
        }
        /* 开始初始化 */
        SLog.v(TAG, "initialize ...");
        // For a key "abc-def", appId is "abc" and appKey is "def".
        String appId = strings[0];
        String appKey = strings[1];
        SLog.d(TAG, "appId = " + appId + "  appKey = " + appKey);
        // A split can still give an empty part: "-def" yields an empty appId. That case reaches
        // this check, which notifies failure and then throws.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            String err = "No Chartboost Key configured";
            notifyInitFailed(err);
            throw new IllegalArgumentException(err);
        }
        SLog.d(TAG, "#initialize appId: %s, appKey: %s", appId, appKey);
        // Consent is chosen on each init attempt: behavioral when user info may be collected,
        // non-behavioral otherwise.
        DataUseConsent dataUseConsent = HsAdSdk.canCollectUserInfo() ? new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL) : new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
        // Wrapper that delegates to the chosen GDPR consent
        Chartboost.addDataUseConsent(context, new DataUseConsent() {
            @Override
            public String getPrivacyStandard() {
                return dataUseConsent.getPrivacyStandard();
            }

            @Override
            public Object getConsent() {
                return dataUseConsent.getConsent();
            }
        });
        // A null error means success. On failure hasInitialized stays false, so a later call tries
        // again.
        Chartboost.startWithAppId(context, appId, appKey, error -> {
            if (error == null) {
                hasInitialized = true;
                notifyInitFinished();
                SLog.i(TAG, "Initialized");
            } else {
                notifyInitFailed("Init failed:"+error.getCode().name());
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
     * Splits on every hyphen and requires exactly two parts. "a-b" passes; "a" and "a-b-c" give an
     * empty array. "a-" also gives one part, because String.split drops trailing empty strings. A
     * null or empty input throws without notifying listeners.
     */
    private static String[] getAppKeyAndId(Context context, String packed) {
        if (!TextUtils.isEmpty(packed)) {
            String[] split = packed.split("-");
            if (split.length == 2) {
                return split;
            }
            String err = "Init Chartboost sdk find Chartboost appId error, please check your config";
            Log.e(TAG, err);
            return new String[0];
        } else {
            String err = "No Chartboost Key configured";
            throw new IllegalArgumentException(err);
        }
    }

}
