/*
 * Reads and writes single settings values, each call building a fresh SpSetting from the context
 * that ContextUtils returns and a settings name, so this class holds no state of its own. Device
 * values (web user agent, android id) use "device_settings", the user id and new-user flag use
 * "user_settings", and the consent flag uses "ad_gdpr". Each getter uses the same settings name
 * and key as its setter.
 */
package com.hs.utils.setting;

import com.hs.utils.ContextUtils;

public class SettingConfigHelper {

	/**
	 * Unlike the uid and android id getters, this getter passes an explicit default to get.
	 */
	public static String getWebUA() {
		return new SpSetting(ContextUtils.getContext(),
				"device_settings").get("WebSettings_UA", "");

	}

	public static void setWebUA(String ua) {
		new SpSetting(ContextUtils.getContext(), "device_settings")
				.set("WebSettings_UA", ua);
	}

	public static void setSSUserId(String uid) {
		new SpSetting(ContextUtils.getContext(), "user_settings").set(
				"uid", uid);
	}

	public static String getSSUserId() {
		return new SpSetting(ContextUtils.getContext(),
				"user_settings").get("uid");
	}

	public static void setAndroidId(String androidId) {
		new SpSetting(ContextUtils.getContext(), "device_settings")
				.set("android_id", androidId);
	}

	public static String getAndroidId() {
		return new SpSetting(ContextUtils.getContext(),
				"device_settings").get("android_id");
	}

	/**
	 * The caller's default goes straight to getBoolean as its fallback for the consent key.
	 */
	public static boolean getEUGdpr(boolean defaultVal) {
		return new SpSetting(ContextUtils.getContext(), "ad_gdpr").getBoolean("gdpr_consent", defaultVal);
	}

	public static void setEUGdpr(boolean receiveConsent) {
		new SpSetting(ContextUtils.getContext(), "ad_gdpr").setBoolean("gdpr_consent", receiveConsent);
	}
	
	public static boolean isNewUser(boolean defaultVal) {
		return new SpSetting(ContextUtils.getContext(), "user_settings").getBoolean("new_user",defaultVal);
	}

	public static void setNewUser(boolean isNewUser) {
		new SpSetting(ContextUtils.getContext(), "user_settings")
				.setBoolean("new_user", isNewUser);
	}
}
