/*
 * Caches the WebView user agent in SettingConfigHelper so later reads need not touch WebView.
 */
package com.hs.utils;

import android.webkit.WebSettings;

import com.hs.utils.setting.SettingConfigHelper;

public class CommonUtils {
    /**
     * The WebView user agent cached by {@link #initWebViewUA()}; empty before.
     */
    public static String getWebViewUA() {
        return SettingConfigHelper.getWebUA();
    }

    public static void initWebViewUA() {
        String ua;
        // getDefaultUserAgent can throw, for example when WebView is unavailable; the http.agent
        // system property is used then, and a null result leaves the cache untouched.
        try {
            ua = WebSettings.getDefaultUserAgent(ContextUtils.getContext());
        } catch (Exception e) {
            ua = System.getProperty("http.agent");
        }
        if (ua != null) {
            SettingConfigHelper.setWebUA(ua);
        }
    }
}
