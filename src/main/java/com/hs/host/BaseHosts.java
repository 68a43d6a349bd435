/*
 * Builds the ad config URL. ServerHostsUtils decides whether the test or the release host is used.
 * An optional system property can replace that host's scheme and authority. App id and version
 * query parameters read through AppUtils are then appended. Each call reads the context, the
 * property and the app info again, so nothing is cached.
 */
package com.hs.host;

import android.content.Context;

import com.hs.utils.AppUtils;
import com.hs.utils.ContextUtils;
import com.hs.utils.ServerHostsUtils;

public class BaseHosts {
    public interface Test {
        /* 测试环境 服务器host**********开始 */
        String HOST_CONFIG_DEV = "http://ad-api-dev.example/ad/data";
        /* 测试环境 服务器host**********结束 */
    }

    public interface Release {
        /* 正式环境 服务器host**********开始 */
        String HOST_CONFIG_RELEASE = "https://ad-api.example/ad/data";
        /* 正式环境 服务器host**********结束 */
    }

    public static String getAdConfigUrl() {
        Context context = ContextUtils.getContext();
        boolean useTestServers = ServerHostsUtils.shouldUseTestServers(context);
        String host;
        if (useTestServers) {
            host = Test.HOST_CONFIG_DEV;
        } else {
            host = Release.HOST_CONFIG_RELEASE;
        }
        // The setting "standin.server" (a base URL) takes the place of the host's scheme and name.
        String server = System.getProperty("standin.server");
        if (server != null && !server.isEmpty()) {
            // The pattern matches the scheme plus everything up to the first slash after it, so
            // host and port are replaced and the path is kept. The property is used as a regex
            // replacement string, so '$' and backslash in it are treated as group references and
            // escapes.
            host = host.replaceFirst("^[a-z]+://[^/]+", server);
        }
        host = host + getUrlSuffix();
        return host;
    }

    private static String getUrlSuffix() {
        String appId = AppUtils.getAppId();
        String appVersion = AppUtils.getAppVerName(ContextUtils.getContext());
        return "?app_id=" + appId + "&app_version=" + appVersion;
    }

}
