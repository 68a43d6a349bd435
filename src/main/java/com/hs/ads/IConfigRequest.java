/*
 * Contract for a config request that returns a JSON object, plus a failure result code for bad
 * responses.
 */
package com.hs.ads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IConfigRequest {
    String RESULT_FAILED_BAD_RESPONSE = "1005";

    JSONObject request(Context context, String url, final int flag, final String channel, final JSONArray gameidArray) throws Exception;
}
