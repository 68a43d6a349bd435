/*
 * Source of the ad-way config JSON; a null return signals failure.
 */
package com.alvivex.game.config;

import android.content.Context;

import org.json.JSONObject;

public interface IAdWayConfig {
    /**
     * @return JSONObject: 分流配置
     */
    JSONObject request(Context context);
}
