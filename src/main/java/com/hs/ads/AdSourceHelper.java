/*
 * Initializes, by reflection, each network listed in AdNetworkInfo whose adapter classes are on
 * the classpath, and keeps some shared per-network state. Both public entry points queue one
 * UI-callback task that scans the AdNetworkInfo values. Each matching network is then initialized
 * in its own task, which calls the adapter's static initialize(Context) and then getVersion().
 * Whether a network is initialized from initialize or from initializeInActivity depends on its
 * needInitInActivity flag, so a network that needs an Activity waits until initializeInActivity is
 * called. The class also caches adapter keys read from config and tracks which full-screen ads are
 * showing, keyed by network plus format.
 */
package com.hs.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.hs.ads.base.AdFormat;
import com.hs.common.AdNetworkInfo;
import com.hs.config.ConfigParseHelper;
import com.hs.utils.Reflector;
import com.hs.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdSourceHelper {
    private static final String TAG = "AdSourceHelper";
    /**
     * Set to true once any network's classes are found and never reset, so it reports whether
     * adapters were seen in any scan so far.
     */
    private static boolean sHasAdapters = false;
    /**
     * Caches only non-empty keys per adapter id; an id whose config key is empty is looked up
     * again on every call.
     */
    private static final HashMap<Integer, String> keyMap = new HashMap<>();
    /**
     * Keys are the network string followed directly by the format name, so "A" with format "B" is
     * stored as "AB"; a missing entry counts as not showing.
     */
    private static final Map<String, Boolean> showingSingleFullScreenAd = new ConcurrentHashMap<>();

    public static void initialize(Context context) {
        Logger.i(TAG, "#initialize");
        tryInvokeInitialize(context, false);
    }

    public static void initializeInActivity(Activity activity) {
        Logger.i(TAG, "#initializeInActivity");
        tryInvokeInitialize(activity, true);
    }

    private static void tryInvokeInitialize(final Context context, final boolean isFromActivity) {
        TaskHelper.getInstance().run(new Task.UICallBackTask() {
            @Override
            public void execute() {
                super.execute();
                AdNetworkInfo[] values = AdNetworkInfo.values();
                for (AdNetworkInfo initializeEnum : values) {
                    // Both the init helper class and the network's required class must exist; if
                    // either is absent, the network is skipped and isSupport is left untouched.
                    final boolean hasAdapter = hasNecessaryClazzExist(initializeEnum.initHelperClazz)
                            && hasNecessaryClazzExist(initializeEnum.necessaryClazzName);

                    if (hasAdapter) {
                        sHasAdapters = true;
                        // The two conditions are mutually exclusive for a given call, so each
                        // entry point initializes only the networks meant for it.
                        if (isFromActivity && initializeEnum.needInitInActivity) {
                            invokeInitializeMethod(context, initializeEnum, true);
                        }
                        if (!isFromActivity && !initializeEnum.needInitInActivity) {
                            invokeInitializeMethod(context, initializeEnum, false);
                        }
                    }
                }
            }

            @Override
            public void callBackOnUIThread() {
                Logger.i(TAG, "#Initialize finish hasAdapters:" + sHasAdapters + ", isFromActivity:" + isFromActivity);
            }
        });
    }

    private static void invokeInitializeMethod(final Context context, final AdNetworkInfo initializeEnum, final boolean isFromActivity) {
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                try {
                    // isSupport is set only when initialize returns without throwing. The version
                    // is fetched in its own try block, so a failed initialize can still record a
                    // version.
                    Reflector.invokeStaticMethodByClazzName(initializeEnum.initHelperClazz, "initialize", new Class[]{Context.class}, new Object[]{context});
                    initializeEnum.isSupport = true;
                } catch (Throwable e) {
                    Logger.w(TAG, e);
                }
                try {
                    initializeEnum.networkVersion = (String) Reflector.invokeStaticMethodByClazzName(initializeEnum.initHelperClazz, "getVersion", null, null);
                } catch (Throwable e) {
                    Logger.w(TAG, e);
                }
                Logger.d(TAG, "#invokeInitializeMethod " + initializeEnum.networkName + " finish [" + initializeEnum.networkVersion + "], isFromActivity:" + isFromActivity);
            }
        });
    }

    /**
     * 根据广告源id获取广告平台的key
     */
    public static String getAdSourceKey(int adapterId) {
        // Id 0 short-circuits to an empty string without consulting config or the cache.
        if (adapterId == 0) {
            return "";
        }

        if (keyMap.containsKey(adapterId)) {
            return keyMap.get(adapterId);
        }

        String key = ConfigParseHelper.getAdapterAppIdAndKey(adapterId);
        if (!TextUtils.isEmpty(key)) {
            keyMap.put(adapterId, key);
            return key;
        } else {
            return "";
        }
    }

    private static boolean hasNecessaryClazzExist(String clazz) {
        return Reflector.hasNecessaryClazz(clazz);
    }

    /**
     * 加缓存，把正在展示的插页，激励视频保存， 适用于全屏展示的广告源
     */
    public static void addShowingSingleFullScreenAd(String adNetWork, AdFormat adFormat) {
        showingSingleFullScreenAd.put(adNetWork + adFormat.getName(), true);
    }

    /**
     * 移除正在展示的插页，激励视频保存， 适用于全屏展示的广告源
     */
    public static void removeShowingSingleFullScreenAd(String adNetWork, AdFormat adFormat) {
        showingSingleFullScreenAd.remove(adNetWork + adFormat.getName());
    }


    public static Boolean isSingleFullAdShowing(String adNetWork, AdFormat adFormat) {
        // A null lookup (never added, or removed) yields false rather than a null Boolean.
        Boolean isShowing = showingSingleFullScreenAd.get(adNetWork + adFormat.getName());
        return isShowing != null && isShowing;
    }

}
