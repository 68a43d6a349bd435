/*
 * Receives analytics events as an event key plus JSON parameters.
 */
package com.hs.ads.base;

import org.json.JSONObject;

public interface IStats {
    void onEvent(String key, JSONObject params);
}
