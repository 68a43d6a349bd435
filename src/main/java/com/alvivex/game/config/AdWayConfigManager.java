/*
 * Fetches the ad-way config from the server on a background thread and, on success, stores it
 * where AdWayConfigHelper reads it and reports the assigned adwaynum to analytics.
 * tryToSyncAdConfig returns at once. The request goes through an IAdWayConfig, here an
 * AdWayConfigRequest, and saveResponseData runs on that same worker thread.
 */
package com.alvivex.game.config;

import android.content.Context;
import android.text.TextUtils;

import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 分流配置请求
 */
public class AdWayConfigManager {
    private static final String TAG = "AdWayConfigManager";
    private IAdWayConfig mConfigRequest;

    public AdWayConfigManager() {
        mConfigRequest = new AdWayConfigRequest();
    }

    /**
     * 服务器获取分流数据配置（默认数据从每次版本更新 的apk assets文件夹中取）
     */
    public void tryToSyncAdConfig(Context context) {
        try {
            AptLog.d(TAG, "#start request ad-way config");

            // The network call blocks, so it runs off the caller's thread; the surrounding catch
            // covers only creating and starting the thread, not what run() throws.
            Thread syncThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //1.请求服务器数据
                    JSONObject responseJson = mConfigRequest.request(context);
                    // Null means the request failed, and the previously stored config is left as
                    // it was.
                    if (responseJson == null || TextUtils.isEmpty(responseJson.toString())) {
                        AptLog.d(TAG, "#syncData fail and response is null");
                        return;
                    }
                    AptLog.d(TAG, "#syncData success and response json = " + responseJson);
                    //2.保存服务器数据并发送数据上报
                    saveResponseData(responseJson);
                }
            });
            syncThread.start();
        } catch (Exception e) {
            AptLog.w(TAG, "#syncData:" + e.getMessage());
        }
    }

    private void saveResponseData(JSONObject responseJson) {
        try {
            //保存广告数据
            VSPUtils.getInstance().putString("adwayConfig", responseJson.toString());
            JSONObject adWayJsonObject = responseJson.optJSONObject("ad_info");
            if (adWayJsonObject != null) {
                //数据上报
                String adwaynum = adWayJsonObject.optString("adwaynum");
                String oldAdwaynum = VSPUtils.getInstance().getString("adwaynum", "");
                //s_bx_ab_live
                if (!TextUtils.isEmpty(adwaynum) && !adwaynum.equals(oldAdwaynum)) {
                    VSPUtils.getInstance().putString("adwaynum", adwaynum);
                    JSONObject json = new JSONObject();
                    json.put("adwaynum", adwaynum);
                    JSONArray jsonArray = new JSONArray();
                    if (!TextUtils.isEmpty(oldAdwaynum)) {
                        jsonArray.put(oldAdwaynum);
                    }
                    jsonArray.put(adwaynum);
                    json.put("adwaynum_list", jsonArray);
                    GlDataManager.thinking.eventTracking("s_bx_ab_live", json);
                    AptLog.d(TAG, "#saveResponseData s_bx_ab_live = " + json);
                }
                JSONObject json = new JSONObject();
                // Runs on every sync whose response has ad_info, changed or not. An empty adwaynum
                // parses as an empty array, and a parse error ends in the catch below.
                JSONArray jsonArray = new JSONArray("[" + adwaynum + "]");
                json.put("adwaynumlist_new", jsonArray);
                GlDataManager.thinking.user_uniqAppend(json);
                AptLog.d(TAG, "#saveResponseData json = " + json);
            }

        } catch (Exception e) {
            AptLog.w(TAG, "#saveResponseData exception = " + e.getMessage());
        }
    }
}
