/*
 * Holds string constants for the ad code. PortalKey names entries for ad config, notify and
 * impression-tracker upload. ConfigRequest names the fields of a config request: device, locale,
 * app, identifier, keyword and signal values. Interface fields are implicitly public static final,
 * so each value is a compile-time constant that is copied into the classes that use it; changing a
 * value means recompiling those callers.
 */
package com.hs.host;

public interface AdConstants {

    public interface PortalKey {
        String AD_CONFIG = "config";
        String AD_NOTIFY = "notify";
        String IMPRESSION_TRACK_UPLOAD = "showTrackerUpload";
    }

    /**
     * Renaming a constant changes nothing at runtime. Changing a string value changes the key at
     * every place it is used.
     */
    public interface ConfigRequest {
        String KEY_COUNTRY_CODE = "country_code";
        String KEY_TZ = "tz";
        String KEY_TZ_OFFSET = "tz_offset";
        String KEY_LOCALE = "locale";
        String KEY_PLATFORM = "platform";
        String KEY_OS = "os";
        String KEY_OSV = "osv";
        String KEY_APP_ID = "app_id";
        String KEY_AD_APP_VERSION = "app_version";
        String KEY_AD_APP_VERSION_CODE = "app_version_code";
        String KEY_APP_NAME = "app_name";
        String KEY_AD_BUNDLE_ID = "bundle_id";
        String KEY_KEY_WORDS = "keywords";
        String KEY_KEY_WORDS_INSTALL_TIME = "install_time";
        String KEY_KEY_WORDS_USER_WORTH = "user_worth";
        String KEY_KEY_APP_START = "app_start";
        String KEY_BRAND = "brand";
        String KEY_DEVICE_TYPE = "device_type";
        String KEY_AD_MODEL = "model";
        String KEY_SCREEN_WIDTH = "w";
        String KEY_SCREEN_HEIGHT = "h";
        String KEY_SCALE = "scale";
        String KEY_AD_CONNECTION_TYPE = "connection_type";
        String KEY_AD_UID = "uid";
        String KEY_AD_GAID = "gaid";
        String KEY_AD_ANDROID_ID = "android_id";
        String KEY_UA = "ua";
        String KEY_AD_UNIT = "ad_unit";
        String KEY_AD_PARAMS_TYPE = "t";

        /**
         * These three keys name the identifiers of a signal. The three after them name its data,
         * bid token and ad parameters.
         */
        String KEY_SIGNAL_UNIT_ID = "unit_id";
        String KEY_SIGNAL_PLACEMENT_ID = "placement_id";
        String KEY_SIGNAL_N_ID = "nid";

        String KEY_SIGNAL_DATA = "signal_data";
        String KEY_SIGNAL_BID_TOKEN = "bid_token";
        String KEY_SIGNAL_AD_PARAMS = "ad_params";

    }

}
