/*
 * Name of the preference file and key prefixes for the ad settings store; AdSettingHelper
 * completes each prefix with a unit or placement id.
 */
package com.hs.common;

public interface AdSettingConstant {
    String AD_SETTINGS = "app_ad_settings";

    String HAS_REQUESTED_AD_IN_APP_LIFE = "has_requested_ad-";

    String ALL_REQUEST_AD_UNIT_ID = "all_request_unitid";
    String REQUEST_CONFIG_UNIQUE_ID = "config_request_id_";
    String REQUEST_CONFIG_RULES_ID = "config_rules_id_";

    String ADAPTER_APP_ID_KEY = "adapter_add_id_key";
}
