/*
 * Static entry point of the SDK. init stores the context and passes the optional settings to
 * InitProxy. The other methods report the init state, whether user info may be collected, and
 * fixed version values.
 */
package com.hs.api;

import android.content.Context;

import com.hs.common.UserInfoHelper;
import com.hs.core.InitProxy;
import com.hs.utils.ContextUtils;
import com.hs.utils.log.Logger;

/**
 * description：SDK 的入口类
 */
public class HsAdSdk {
    public static void init(Context context) {
        // A null setting is passed on to InitProxy unchanged.
        init(context, null);
    }

    public static void init(Context context, HsAdSetting adSetting) {
        Logger.out("Init:context" + context);
        ContextUtils.setContext(context);
        InitProxy.init(context, adSetting);
    }

    /**
     * 返回是否已经调用了 {@link #init(Context)} 或 {@link #init(Context, HsAdSetting)} 方法
     */
    public static boolean hasInitialized() {
        return InitProxy.hasInitialized();
    }

    public static boolean canCollectUserInfo() {
        // Before init, this returns false without asking UserInfoHelper.
        if (!hasInitialized()) {
            return false;
        }
        return UserInfoHelper.canCollectUserInfo();
    }

    public static int getSdkVerCode() {
        return 1009;
    }

    public static String getSdkVerName() {
        return "1.0.0.9";
    }
}
