/*
 * Connects the AppsFlyer SDK to the data-reporting mediation layer through one shared instance.
 * initAF does the setup: it turns on debug logging on debug builds, attaches the distinct id,
 * initializes and starts AppsFlyer with a conversion listener, then initializes ad revenue and
 * registers a purchase-validation listener. Conversion and attribution callbacks go to the
 * caller's IntDataAFInterface, and some are also reported to AppsFlyer through eventTracking and
 * to ThinkingData through thinkingTracking. eventTracking and getPlatformVersion depend on fields
 * that only initAF sets, and initSDK and the super-property methods do nothing.
 */
package com.zaldetec.juggle.datareport.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.SuyAppStatus;
import com.zaldetec.juggle.datareport.appsflyer.adrevenue.FAppsFlyerAdrevenue;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.IntDataAFInterface;
import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.zaldetec.juggle.datareport.core.mediation.ADataFuncMediation;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaAppsFlyerDataAdapter extends ADataFuncMediation {

    private static final String TAG = "PaAppsFlyerDataAdapter";


    /**
     * Counts conversion successes. The callback body runs only while this is below 1, so only the
     * first success on this singleton is forwarded and reported. The field belongs to the
     * singleton, so calling initAF again does not reset it.
     */
    private int onConversionDataSuccess_isUpdate = 2 - 2;
    /**
     * Counts conversion failures. Failures are forwarded and reported only while this is below 3,
     * so only the first three get through and later ones are only logged.
     */
    private int onConversionDataFail_isUpdate = 4 - 4;

    /**
     * Counts attribution failures. The caller is notified of every one, but only the first three
     * are reported to ThinkingData.
     */
    private int onAttributionFailure_isUpdate = 6 - 6;

    /**
     * Set by initAF. eventTracking logs with this context, so it needs initAF to have run first.
     */
    private Context acontext;
    private AppsFlyerLib ainstance;

    private PaAppsFlyerDataAdapter() {

    }

    /**
     * Holder idiom: the JVM creates the instance once, the first time getInstance loads this
     * class.
     */
    private static class SingletonHolder {
        private static PaAppsFlyerDataAdapter instance = new PaAppsFlyerDataAdapter();
    }

    public static PaAppsFlyerDataAdapter getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * The context should be an Application, because FAppsFlyerAdrevenue casts it. With any other
     * context the cast fails inside that class's try, and ad revenue is never initialized.
     */
    public void initAF(Context context, String AF_DEV_KEY, String ssDistinctId, IntDataAFInterface intDataAFInterface) {
        this.acontext = context;
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> afData) {
                if(onConversionDataSuccess_isUpdate < 1) {
                    try {
                        // Adds the AppsFlyer UID to the caller's map under s_uid_af before
                        // forwarding it. If reading the UID fails, or the map rejects the put, the
                        // error is swallowed and afData goes out without the key.
                        String appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(acontext);
                        if (null != appsflyerId && !"".equals(appsflyerId)) {
                            afData.put("s_uid_af", appsflyerId);
                        }
                    } catch (Exception e) {

                    }
                    intDataAFInterface.onConversionDataSuccess(afData);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("s_moudle_version", getAdapterVersion());
                    // Goes through this adapter's eventTracking, which logs to AppsFlyer because
                    // ainstance was set before init.
                    eventTracking("s_moudle_data_af_init", map);
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("s_moudle_version", getAdapterVersion());
                        // If building this message throws, the catch below records the exception
                        // text under the same key.
                        jsonObject.put("s_moudle_result_msg", afData.toString());
                    } catch (Exception e) {
                        try {
                            jsonObject.put("s_moudle_result_msg", e.toString());
                        } catch (JSONException jsonException) {
                        }
                    }
                    try {
                        // The UID is read again here. If that fails, the exception text is stored
                        // under s_moudle_result_afuid.
                        jsonObject.put("s_moudle_result_afuid",
                                AppsFlyerLib.getInstance().getAppsFlyerUID(acontext));
                    } catch (Exception e) {
                        try {
                            jsonObject.put("s_moudle_result_afuid", e.toString());
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                    thinkingTracking("s_moudle_data_af_conversion_success", jsonObject);
                }
                // Increments on every call, including ignored ones, so the guard stays false after
                // the first success.
                onConversionDataSuccess_isUpdate ++;

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                AptLog.d(TAG, "error getting conversion data: " + errorMessage);

                if( onConversionDataFail_isUpdate < (2+1)) {
                    intDataAFInterface.onConversionDataFail(errorMessage);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("s_moudle_version", getAdapterVersion());
                        jsonObject.put("s_moudle_result_msg", errorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    thinkingTracking("s_moudle_data_af_conversion_fail_test", jsonObject);
                }
                onConversionDataFail_isUpdate ++;
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                // The attributes are logged one key at a time only when AptLog.debug is set. The
                // map is forwarded to the caller either way.
                if (AptLog.debug) {
                    for (String attrName : attributionData.keySet()) {
                        AptLog.d(TAG, "attribute: " + attrName + " = " +
                                attributionData.get(attrName));
                    }
                }
                intDataAFInterface.onAppOpenAttribution(attributionData);

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
                intDataAFInterface.onAttributionFailure(errorMessage);

                if (onAttributionFailure_isUpdate < (2 +1)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("s_moudle_version", getAdapterVersion());
                        jsonObject.put("s_moudle_result_msg", errorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    thinkingTracking("s_moudle_data_af_attribution_fail_test", jsonObject);
                }
                onAttributionFailure_isUpdate ++;
            }
        };
        if (SuyAppStatus.isDebug(context)) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        // With a null id, no additional data is set at all.
        if (ssDistinctId != null){
            Map<String, Object> additionalData = new HashMap<>();
            additionalData.put("ta_distinct_id", ssDistinctId);

            AppsFlyerLib.getInstance().setAdditionalData(additionalData);

        }

        ainstance = AppsFlyerLib.getInstance();
        // init is called before start, after the debug and additional-data settings, so those
        // settings are already in place when the SDK starts.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, context);
        AppsFlyerLib.getInstance().start(context);

        // Ad revenue is initialized after AppsFlyer has started.
        FAppsFlyerAdrevenue.getInstance().initAdrevenueSDK(context);

        AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                AptLog.i(TAG, "AppsFlyerLib ：onValidateInApp");
            }
            @Override
            public void onValidateInAppFailure(String s) {
                AptLog.i(TAG, "AppsFlyerLib ：onValidateInAppFailure=" + s);
            }
        });


    }

    @Override
    public void initSDK(Context context, LizDataInitConfig lizDataInitConfig) {

    }

    @Override
    public void adRevenue(Map<String, String> logAdRevenueMap, String adSource, double adRevenue) {
        FAppsFlyerAdrevenue.getInstance().logAdRevenue(logAdRevenueMap, adSource, adRevenue);
    }

    @Override
    public String getPlatformVersion() {
        // Before initAF has run, this returns the fixed string below instead of asking the SDK.
        if (ainstance != null) {
            return ainstance.getSdkVersion();
        }
        return "6.2.3";
    }

    @Override
    public void eventTracking(String eventName, Object dataObject) {
        if (ainstance != null) {
            // A null dataObject is logged as an empty parameter map. Any other value must be a
            // Map<String, Object>, or the cast throws ClassCastException.
            if (dataObject == null) {
                ainstance.logEvent(acontext, eventName, new HashMap<String, Object>());
            } else {
                ainstance.logEvent(acontext, eventName, (Map<String, Object>) dataObject);
            }
        } else {
            AptLog.i(TAG, "AppsFlyer未初始化无法上报！！！");
        }
    }

    @Override
    public void setSuperProperties(Map<String, Object> superProperties) {
    }

    @Override
    public void clearSuperProperties() {
    }

    @Override
    public void unsetSuperProperty(String key) {
    }

    @Override
    public String getPlatformName() {
        return "AppsFlyer";
    }

    // Forwards the event to the ThinkingData adapter via reflection, since that module may not be present
    public void thinkingTracking(String eventName, JSONObject jsonObject){
        try {

            // Looks the class up by name. If it is absent, the ClassNotFoundException is caught at
            // the end and only logged.
            Class thinkingDataAdapterClass = Class.forName("com.zaldetec.juggle.datareport.thinkingdata.WThinkingDataAdapter");
            Method getInstanceMethod = thinkingDataAdapterClass.getDeclaredMethod("getInstance");

            Object thinkingAdapterObject = null;
            try {
                // Invoked with a null receiver because getInstance is static. A failure leaves the
                // object null and skips the event.
                thinkingAdapterObject =  getInstanceMethod.invoke(null);
            }
            catch (Throwable throwable) {
                AptLog.i(TAG, "未能执行数数平台getInstance方法：" + throwable.getLocalizedMessage());
            }


            if (thinkingAdapterObject != null) {
                // getMethod finds only a public eventTracking(String, Object), so the JSONObject
                // is passed as Object.
                Method eventTrackingMethod = thinkingDataAdapterClass.getMethod("eventTracking", String.class, Object.class);
                try {
                    eventTrackingMethod.invoke(thinkingAdapterObject, eventName, jsonObject);
                }
                catch (Throwable throwable) {
                    AptLog.i(TAG, "未能执行数数平台eventTracking方法：" + throwable.getLocalizedMessage());
                }
            }

        } catch (ClassNotFoundException | NoSuchMethodException e) {
            AptLog.i(TAG, "AF转化数据未能上传数数，对应报错："+ e.getMessage());
        }
    }

    public String getAdapterVersion() {
        // Joins the core SDK version and this module's version with a hyphen.
        return GlDataManager.S_Core_SDKVersion + "-AppFlyer_V6.5.1.2";
    }
}
