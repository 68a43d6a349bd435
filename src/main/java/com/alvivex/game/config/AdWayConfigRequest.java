/*
 * Posts device and app details to the ad-way config endpoint and returns the response's "data"
 * object, or null on any failure. request builds the form body with createCloudReqBody, which
 * wraps createCloudReqBodyBase, and picks the URL. It sends the body through getUrlResponse with
 * retries, then requires HTTP 200, non-empty content and a "status" field of "1".
 */
package com.alvivex.game.config;

import android.content.Context;
import android.text.TextUtils;

import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.hs.net.http.UrlResponse;
import com.hs.net.utils.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 分流配置网络请求
 */
public class AdWayConfigRequest implements IAdWayConfig {
    private static final String TAG = "AdWayConfigRequest";
    private static final String HOST_CONFIG_RELEASE = "https://adway.example/api/config/v1";
    private static final String API_VERSION = "v5";
    private static final String SUCCESS_STATUS = "1";

    private static final int CONNECT_TIMEOUT = 30000;
    private static final int SO_TIMEOUT = 30000;
    /**
     * Counts total attempts, not extra retries: at most one call plus two repeats.
     */
    private static final int TOTAL_RETRY_COUNT = 3;

    @Override
    public JSONObject request(Context context) {
        JSONObject jsonObject = null;
        String requestParams = createCloudReqBody(context);
        // An empty body means building it failed, so no request is sent.
        if (TextUtils.isEmpty(requestParams)) {
            AptLog.d(TAG, "#request createCloudReqBody failed");
            return null;
        }

        // The setting "standin.server" (a base URL) takes the place of the host's scheme and name.
        String server = System.getProperty("standin.server");
        String url = TextUtils.isEmpty(server) ? HOST_CONFIG_RELEASE : HOST_CONFIG_RELEASE.replaceFirst("^[a-z]+://[^/]+", server);
        UrlResponse response = getUrlResponse(url, requestParams);
        AptLog.i(TAG, "#getConfigsFromCloud response = " + response);

        if (response == null) {
            AptLog.d(TAG, "#request getUrlResponse failed");
            return null;
        }

        if (response.getStatusCode() != 200) {
            AptLog.d(TAG, "#getConfigsFromCloud Get configs failed and status code = " + response.getStatusCode());
            return null;
        }

        String json = response.getContent();
        if (TextUtils.isEmpty(json)) {
            AptLog.d(TAG, "#getConfigsFromCloud The json is empty.");
            return null;
        }

        try {
            jsonObject = new JSONObject(json);
            String status = jsonObject.optString("status");
            // optString also turns a numeric 1 into "1", so both forms count as success; if the
            // "data" object is missing, null is still returned.
            if (SUCCESS_STATUS.equals(status)) {
                return jsonObject.optJSONObject("data");
            }
        } catch (Exception e) {
            AptLog.d(TAG, "Exception = " + e);
        }
        return null;
    }

    protected String createCloudReqBody(Context context) {
        try {
            String encoded = "";
            Map<String, Object> postParams = new HashMap<String, Object>();
            JSONObject jsonObject = createCloudReqBodyBase(context);
            postParams.put("params", jsonObject);
            boolean first = true;
            StringBuilder data = new StringBuilder();
            if (postParams.size() > 0) {
                // The map holds one entry, so the body is the single pair params=<JSON text of
                // createCloudReqBodyBase>, with no "&".
                for (Map.Entry<String, Object> param : postParams.entrySet()) {
                    if (first) {
                        first = false;
                    } else {
                        data.append("&");
                    }
                    data.append(param.getKey());
                    data.append("=");
                    data.append(param.getValue());
                }
            }
            encoded = data.toString();
            AptLog.d(TAG, "createCloudReqBody postParams = " + encoded);
            return encoded;
        } catch (Exception e) {
            AptLog.d(TAG, "error = " + e);
        }
        // Reached only after an exception; request treats "" as a failure.
        return "";
    }

    protected JSONObject createCloudReqBodyBase(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("api_version", API_VERSION);
            json.put("bundleId", EmmInitInfoUtils.getBundleId(context));
            json.put("thinkuid", GlDataManager.thinking.distinctId());
            json.put("country", EmmInitInfoUtils.getCountry());
            json.put("opt", "normal");
            json.put("jyid", "YOUR_JY_ID");
            // The number saved by AdWayConfigManager after the last sync that carried one, or ""
            // if none has been saved.
            json.put("adwaynum", VSPUtils.getInstance().getString("adwaynum", ""));
            json.put("campaign", "");
            json.put("media_source", "");
            json.put("appVersion", EmmInitInfoUtils.getAppVersion(context));
            json.put("osVersion", EmmInitInfoUtils.getOSVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private UrlResponse getUrlResponse(String url, String requestParams) {
        int retry = 0;
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // Only an IOException triggers another attempt, after a random pause of 0 to 1999 ms; that
        // pause also follows the final failure before null is returned. Other exceptions propagate
        // out of request.
        while (retry < TOTAL_RETRY_COUNT) {
            try {
                return HttpUtils.okPostData("AdWayConfig", url, headers, requestParams.getBytes(), CONNECT_TIMEOUT, SO_TIMEOUT);
            } catch (IOException e) {
                retry++;
                AptLog.w(TAG, "doRetryPost(): " + "URL: " + url + ", Retry count:" + retry + " and exception:" + e.toString());
                try {
                    Random random = new Random(System.currentTimeMillis());
                    int sleepTime = random.nextInt(2000);
                    Thread.sleep(sleepTime);
                } catch (Exception exception) {
                }
            }
        }
        return null;
    }
}
