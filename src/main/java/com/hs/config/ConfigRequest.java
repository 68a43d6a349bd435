/*
 * Fetches the ad configuration for one ad unit by POSTing a JSON description of the app and
 * device, then checks the reply in stages. request builds the URL with the unit id and builds the
 * body through createCloudReqBody and createCloudReqBodyBase. It logs a request stat, then sends
 * through getUrlResponse, which retries I/O failures. Each outcome after sending is reported with
 * the same mRId, the elapsed time and one of the RESPONSE_CODE_* values. The parsed reply is
 * returned only when its JSON "code" equals RESPONSE_CODE_NORMAL; other failures yield null or a
 * thrown exception.
 */
package com.hs.config;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hs.ads.IConfigRequest;
import com.hs.common.AdSettingHelper;
import com.hs.host.BaseHosts;
import com.hs.net.http.UrlResponse;
import com.hs.net.utils.HttpUtils;
import com.hs.net.utils.NetworkChecker;
import com.hs.stats.AdCommonStats;
import com.hs.utils.AppUtils;
import com.hs.utils.CommonUtils;
import com.hs.utils.ContextUtils;
import com.hs.utils.ServerHostsUtils;
import com.hs.utils.device.DeviceUtils;
import com.hs.utils.log.Logger;
import com.hs.utils.setting.SettingConfigHelper;

import java.io.IOException;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对服务器请求获取广告配置
 */

public class ConfigRequest implements IConfigRequest {

    private static final String TAG = "Cloud.ConfigRequest";

    /**
     * Generated once per instance and reused by every request call, so stats from repeated calls
     * on one instance share this id.
     */
    private final String mRId = UUID.randomUUID().toString();

    @Override
    public JSONObject request(Context context, String optHost, int adUnitId, String requestType, JSONArray biddingParams) throws Exception {

        // The monotonic clock keeps the measured duration unaffected by wall-clock changes.
        long startTime = SystemClock.elapsedRealtime();

        String url = BaseHosts.getAdConfigUrl() +
                appendUnitId(adUnitId, BaseHosts.getAdConfigUrl());

        String postParams = createCloudReqBody(context, adUnitId, biddingParams);

        if (TextUtils.isEmpty(postParams)) {
            Logger.d(TAG, "#request createCloudReqBody failed");
            return null;
        }

        // The request stat is recorded before sending, so a request is counted even when every
        // retry fails.
        statsWaterfallRequest(adUnitId, requestType, biddingParams);

        UrlResponse response = getUrlResponse(url, postParams);
        Logger.d(TAG, "#getConfigsFromCloud host = " + url);
        Logger.i(TAG, "#getConfigsFromCloud response = " + response);
        // A null response means every POST attempt threw IOException. It is reported as no data
        // and returned as null rather than thrown.
        if (response == null) {
            Logger.d(TAG, "#request getUrlResponse failed");
            long time = SystemClock.elapsedRealtime() - startTime;
            AdCommonStats.collectWaterFallRequestResult(String.valueOf(adUnitId), mRId, requestType, RESPONSE_CODE_NO_DATA, "返回数据为空", time);
            return null;
        }
        long time = SystemClock.elapsedRealtime() - startTime;
        Logger.d(TAG, "#getConfigsFromCloud Get configs duration = " + time);

        // If response isn't 200. return null.
        if (response.getStatusCode() != 200) {
            // A non-200 HTTP status is returned as null, not thrown.
            Logger.d(TAG, "#getConfigsFromCloud Get configs failed and status code = " + response.getStatusCode());
            AdCommonStats.collectWaterFallRequestResult(String.valueOf(adUnitId), mRId, requestType, RESPONSE_CODE_STATUS_FAIL, "返回状态码为" + response.getStatusCode(), time);
            return null;
        }

        // If returned json is empty. Throw Exception.
        String json = response.getContent();
        // An empty body is thrown as Exception("1005"). This throw lies outside the try below, so
        // it records only RESPONSE_CODE_CONTENT_NULL.
        if (TextUtils.isEmpty(json)) {
            Logger.d(TAG, "#getConfigsFromCloud The json is empty.");
            AdCommonStats.collectWaterFallRequestResult(String.valueOf(adUnitId), mRId, requestType, RESPONSE_CODE_CONTENT_NULL, "返回内容为空", time);
            throw new Exception("1005");
        }

        JSONObject adConfigs;

        // The catch below also receives exceptions thrown inside this try. A reply without a
        // "code" field therefore records RESPONSE_CODE_NO_CODE and then
        // RESPONSE_CODE_REQUEST_EXCEPTION before being rethrown. Malformed JSON goes straight to
        // RESPONSE_CODE_REQUEST_EXCEPTION.
        try {
            adConfigs = new JSONObject(json);
            if (adConfigs.has("code")) {
                int result = adConfigs.optInt("code");
                if (result == RESPONSE_CODE_NORMAL) {
                    Logger.d(TAG, "#getConfigsFromCloud Get configs success and result = " + result);
                    AdCommonStats.collectWaterFallRequestResult(String.valueOf(adUnitId), mRId, requestType, RESPONSE_CODE_NORMAL, "", time);
                    return adConfigs;
                } else {
                    // A code other than 200, e.g. {"code":500}, records RESPONSE_CODE_ERROR and
                    // falls through to the final return null.
                    AdCommonStats.collectWaterFallRequestResult(String.valueOf(adUnitId), mRId, requestType, RESPONSE_CODE_ERROR, "返回 code 不是200，是：" + result, time);
                }
            } else {
                AdCommonStats.collectWaterFallRequestResult(String.valueOf(adUnitId), mRId, requestType, RESPONSE_CODE_NO_CODE, "返回内容无 code 字段", time);
                throw new Exception("1005");
            }
        } catch (Exception e) {
            final String str = "请求出现异常：" + e.getMessage();
            // The same exception is rethrown after the stat, so the caller sees the original
            // message, such as "1005".
            AdCommonStats.collectWaterFallRequestResult(String.valueOf(adUnitId), mRId, requestType, RESPONSE_CODE_REQUEST_EXCEPTION, str, time);
            Logger.d(TAG, "Exception = " + e);
            throw e;
        }

        // Reached only when "code" is present but differs from RESPONSE_CODE_NORMAL.
        return null;
    }

    private String appendUnitId(int adUnitId, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.contains("?")
                ? "&ad_unit=" + adUnitId
                : "?ad_unit=" + adUnitId;
    }


    /**
     * A null or empty bidding array counts as a plain waterfall request; any non-empty array
     * counts as a bidding request.
     */
    private void statsWaterfallRequest(int adUnitId, String requestType, JSONArray biddingParams) {
        if (biddingParams == null || biddingParams.length() == 0) {
            AdCommonStats.collectWaterFallRequest(String.valueOf(adUnitId), mRId, requestType);
        } else {
            AdCommonStats.collectWaterFallRequestBidding(String.valueOf(adUnitId), mRId, requestType);
        }
    }

    /**
     * Never returns null. If createCloudReqBodyBase throws, baseParams stays the empty object
     * created above and the body sent is "{}".
     */
    protected String createCloudReqBody(Context context, int adUnitId, JSONArray biddingParams) {
        JSONObject baseParams = new JSONObject();
        try {
            baseParams = createCloudReqBodyBase(context, adUnitId, biddingParams);
            ServerHostsUtils.shouldUseTestServers(ContextUtils.getContext());
        } catch (Exception e) {
            Logger.d(TAG, "error = " + e);
        }

        String postParams = baseParams.toString();
        Logger.d(TAG, "createCloudReqBody postParams = " + postParams);
        return postParams;
    }

    /**
     * Fields are put in order, and a JSONException stops filling at that field while the partial
     * object is still returned. "os" and "platform" receive the same value. Language is taken from
     * the first entry of the configuration's locale list, while country comes from its single
     * locale field. Because org.json's put removes the key for a null value, a null biddingParams
     * leaves "signal_data" out.
     */
    protected static JSONObject createCloudReqBodyBase(Context context, int adUnitId, JSONArray biddingParams) {
        JSONObject request = new JSONObject();
        Resources res = context.getResources();
        try {
            request.put("os", AppUtils.getOsType());//设备操作系统
            request.put("locale", res.getConfiguration().getLocales().get(0).getLanguage());//语言
            request.put("ad_unit", adUnitId);//广告单元ID
            request.put("app_id", AppUtils.getAppId());//应用ID
            request.put("platform", AppUtils.getOsType());//应用平台
            request.put("uid", SettingConfigHelper.getSSUserId());//(SSUserId)---->ss_user_id(uid)
            request.put("app_version", AppUtils.getAppVerName(context));//应用版本名称
            request.put("app_version_code", AppUtils.getAppVerCode(context));//应用版本代码
            request.put("model", Build.MODEL);//手机型号
            request.put("connection_type", NetworkChecker.getConnectType(context)); //       mobile,wifi
            request.put("bundle_id", context.getPackageName());
            request.put("android_id", DeviceUtils.getAndroidId(context));
            request.put("gaid", DeviceUtils.getGAID(context));
            request.put("tz", DeviceUtils.getTimeZoneId());
            request.put("tz_offset", DeviceUtils.getTimeZoneByHour());
            request.put("country_code", res.getConfiguration().locale.getCountry());
            request.put("brand", Build.BRAND);
            // Build.VERSION.SDK holds the API level as a string.
            request.put("osv", Build.VERSION.SDK);
            request.put("scale", res.getDisplayMetrics().densityDpi);//屏幕密度
            request.put("ua", CommonUtils.getWebViewUA()); //       UA
            request.put("device_type", 1);//设备类型
            request.put("w", DeviceUtils.getScreenWidthByWindow(context));//当前屏幕宽度
            request.put("h", DeviceUtils.getScreenHeightByWindow(context));//当前屏幕高度
            request.put("app_name", AppUtils.getAppName(context));//应用名称
            request.put("keywords", getKeyWords(adUnitId));
            request.put("signal_data", biddingParams);//竞价请求参数数据，数组

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return request;
    }


    /**
     * "install_time" is always attempted. "app_start" is 1 only when AdSettingHelper has no
     * requested flag for this unit in the current app life; InitProxy clears that flag at app
     * init. Any exception leaves the object partly filled.
     */
    private static JSONObject getKeyWords(int adUnitId) {
        JSONObject object = new JSONObject();
        try {
            object.put("install_time", DeviceUtils.getCurrentDaySinceInstall());
            boolean isRequestByUnitIdInAppLife = AdSettingHelper.hasRequestedAdConfigByUnitIdInAppLife(String.valueOf(adUnitId));
            if (!isRequestByUnitIdInAppLife) {
                object.put("app_start", 1);
            }
        } catch (Exception e) {
            /*ignore*/
        }
        return object;
    }

    /* retry connect */
    private UrlResponse getUrlResponse(String url, String postParams) {

        // At most three attempts; only IOException is retried, and other exceptions propagate to
        // request. The first attempt that does not throw is returned whatever its status code.
        // After each failure, including the third, it sleeps a random 0–1999 ms before null is
        // returned.
        int failTimes = 0;
        while (failTimes < 3) {
            try {
                return HttpUtils.okPostData("config", url, null, postParams.getBytes(), CONNECT_TIMEOUT, SO_TIMEOUT);
            } catch (IOException e) {
                failTimes++;
                Logger.w(TAG, "doRetryPost(): URL: " + url + ", Retry count:" + failTimes + " and exception:" + e.toString());
                // retry after a random delay of up to two seconds
                try {
                    // The Random is seeded from the current time, and an interrupted sleep is
                    // ignored.
                    Thread.sleep(new Random(System.currentTimeMillis()).nextInt(2000));
                } catch (Exception ex) {/*ignore*/}
            }
        }
        return null;
    }

    /**
     * Each attempt gets 30 s to connect and 30 s per read, so three failing attempts plus their
     * sleeps can take several minutes.
     */
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int SO_TIMEOUT = 30000;

    /* ad unit request status */
    protected int RESPONSE_CODE_NORMAL = 200;
    /**
     * These instance fields tag each failure kind in the stats. RESPONSE_CODE_NORMAL also serves
     * as the expected value of the reply's "code" field, and subclasses may reassign any of them.
     */
    protected int RESPONSE_CODE_NO_DATA = 201;
    protected int RESPONSE_CODE_STATUS_FAIL = 202;
    protected int RESPONSE_CODE_CONTENT_NULL = 203;
    protected int RESPONSE_CODE_NO_CODE = 204;
    protected int RESPONSE_CODE_ERROR = 205;
    protected int RESPONSE_CODE_REQUEST_EXCEPTION = 206;


    /**
     * Exposes the per-instance request id so callers can match their own records with the stats
     * logged here.
     */
    public String getRId() {
        return mRId;
    }
}
