/*
 * Static process-wide SDK setup. init stores the context, registers activity lifecycle tracking on
 * the Application, marks the SDK as initialised and registers a receiver for Wi-Fi and
 * connectivity broadcasts. initCommonValues records first-init timestamps and caches the WebView
 * user agent. It reads the context stored by init, so init must run first.
 */
package com.hs.base;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.hs.ads.CommonActivityLifecycle;
import com.hs.net.change.NetWorkChangReceiver;
import com.hs.utils.AppUtils;
import com.hs.utils.CloudConfigUtils;
import com.hs.utils.CommonUtils;
import com.hs.utils.ContextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * description： context 等依赖注入初始化相关
 */
public class BasicSdkProxy {
    static NetWorkChangReceiver netWorkChangReceiver;
    private static final String TAG = "BasicSdkProxy";
    /**
     * Used alone for the first init time overall, and with the app version name appended for the
     * first init time of each app version.
     */
    private static final String KEY_INIT_TIME = "sdk_init_time";
    private static final AtomicBoolean hasInitialized = new AtomicBoolean(false);

    public static void init(Context context) {
        ContextUtils.setContext(context);
        // The cast requires the given context to be an Application instance; an Activity passed
        // here throws ClassCastException.
        CommonActivityLifecycle.getInstance().register((Application) context);
        hasInitialized.set(true);
        initRegisterNetworkChange();
    }

    public static boolean hasInitialized() {
        return hasInitialized.get();
    }

    public static void initCommonValues() {
        // 记录初始化时间
        if (getFirstInitTimeByAppVersion(ContextUtils.getContext()) == -1) {
            String key = KEY_INIT_TIME + AppUtils.getAppVerName(ContextUtils.getContext());
            CloudConfigUtils.setConfig(ContextUtils.getContext(), key, String.valueOf(System.currentTimeMillis()));
        }
        // The overall first-init time is set once and then kept across app versions.
        if (getFirstInitTime(ContextUtils.getContext()) == -1) {
            CloudConfigUtils.setConfig(ContextUtils.getContext(), KEY_INIT_TIME, String.valueOf(System.currentTimeMillis()));
        }
        initWebViewUA();
    }

    public static long getFirstInitTimeByAppVersion(Context context) {
        // The version name comes from the stored context, not from the parameter.
        return CloudConfigUtils.getLongConfig(context, KEY_INIT_TIME + AppUtils.getAppVerName(ContextUtils.getContext()), -1);
    }

    public static long getFirstInitTime(Context context) {
        return CloudConfigUtils.getLongConfig(context, KEY_INIT_TIME, -1);
    }

    private static void initWebViewUA() {
        // The user agent is computed only when none is cached yet.
        if (!TextUtils.isEmpty(CommonUtils.getWebViewUA())) {
            return;
        }
        CommonUtils.initWebViewUA();
    }

    public static void initRegisterNetworkChange() {
        // Each call creates a new receiver and overwrites the field, so unRegisterNetworkChange
        // only reaches the latest one.
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextUtils.getContext().registerReceiver(netWorkChangReceiver, intentFilter);
    }

    public static void unRegisterNetworkChange() {
        try {
            if (netWorkChangReceiver != null) {
                ContextUtils.getContext().unregisterReceiver(netWorkChangReceiver);
            }
        } catch (Exception e) {

        }
    }
}
