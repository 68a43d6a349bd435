/*
 * Caches user-data consent in a static flag. The first read takes it from
 * SettingConfigHelper.getEUGdpr, given the cloud "consent_status" value (default true).
 * notifyConsentStatus overwrites the cache and saves the new value.
 */
package com.hs.common;

import com.hs.utils.CloudConfigUtils;
import com.hs.utils.ContextUtils;
import com.hs.utils.setting.SettingConfigHelper;

public class UserInfoHelper {

    private static Boolean hasAcceptConsent;

    public static boolean canCollectUserInfo() {
        if (hasAcceptConsent == null) {
            hasAcceptConsent = SettingConfigHelper.getEUGdpr(CloudConfigUtils.getBooleanConfig(ContextUtils.getContext(), "consent_status", true));
        }
        return hasAcceptConsent;
    }

    public static void notifyConsentStatus(boolean hasAccept) {
        UserInfoHelper.hasAcceptConsent = hasAccept;
        SettingConfigHelper.setEUGdpr(hasAcceptConsent);
    }
}
