/*
 * Wraps the ThinkingData analytics SDK as a singleton adapter. Events, super properties, user
 * properties, identity and timed events all go to one ThinkingAnalyticsSDK held in the instance
 * field. That SDK object is created only by initSS, which also turns on default auto-tracking.
 * initSDK leaves it untouched, so until initSS has run the other methods do nothing beyond an
 * optional log line, or return null. Map payloads are converted to JSONObject before sending, and
 * invokeMethod offers a string-keyed entry point for user_set.
 */
package com.zaldetec.juggle.datareport.thinkingdata;

import android.content.Context;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.PoUtils;
import com.zaldetec.juggle.common.utils.SuyAppStatus;
import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.zaldetec.juggle.datareport.core.mediation.ADataFuncMediation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class WThinkingDataAdapter extends ADataFuncMediation {
    private static final String TAG = WThinkingDataAdapter.class.getSimpleName();
    /**
     * Read by ssServerUrl when initSS builds its config, so it must be set before initSS to choose
     * which server the SDK reports to.
     */
    public static boolean isNewAddress = true;
    private Context ssContext;
    private static class SingletonHolder {
        private static WThinkingDataAdapter instance = new WThinkingDataAdapter();
    }

    private WThinkingDataAdapter() {}

    public static WThinkingDataAdapter getInstance() {
        return SingletonHolder.instance;
    }
    /**
     * The SDK handle, separate from SingletonHolder.instance, which is this adapter. It is null
     * until initSS assigns it, and each forwarding method checks it first.
     */
    private ThinkingAnalyticsSDK instance = null;

    public void enableOpenTrack() {
        enableAutoTrack(null);
    }

    /**
     * Returns the SDK's distinct ID right after setup. A second call builds a new TDConfig and
     * rebinds instance to whatever sharedInstance returns for it.
     */
    public String initSS(Context context, String appid) {
        ssContext = context;
        TDConfig config = TDConfig.getInstance(context, appid, ssServerUrl());
        // Picks the SDK's DEBUG mode when SuyAppStatus.isDebug reports true for this context, and
        // NORMAL otherwise.
        if(SuyAppStatus.isDebug(context))
            config.setMode(TDConfig.ModeEnum.DEBUG);
        else
            config.setMode(TDConfig.ModeEnum.NORMAL);
        // The default time zone is fixed at GMT+8, whatever the device's own zone is.
        config.setDefaultTimeZone(TimeZone.getTimeZone("GMT+8"));
        instance = ThinkingAnalyticsSDK.sharedInstance(config);
        // Must come after the assignment above, because enableAutoTrack only logs while instance
        // is null.
        enableOpenTrack();
        return instance.getDistinctId();
    }

    @Override
    public void initSDK(Context context, LizDataInitConfig dataInitConfig) {

    }

    @Override
    public void eventTracking(String eventName, Object jsonObject) {
        if(instance != null){
            // A null payload is sent as an empty object, and a Map (GlDataManager.eventTracking) as
            // its JSONObject. Any other non-JSONObject value throws ClassCastException.
            if(jsonObject == null)
                instance.track( eventName, new JSONObject());
            else if(jsonObject instanceof Map)
                instance.track( eventName, PoUtils.maptoJsonObject((Map<String, Object>) jsonObject));
            else
                instance.track( eventName, (JSONObject) jsonObject);
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，该平台无法上报！！！");
        }
    }

    @Override
    public void setSuperProperties(Map<String, Object> properties) {
        if(instance!=null) {
            JSONObject basicDatas = PoUtils.maptoJsonObject(properties);
            instance.setSuperProperties(basicDatas);
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，setSuperProperties方法无效");
        }
    }

    @Override
    public void unsetSuperProperty(String superPropertyName) {
        if(instance!=null) {
            instance.unsetSuperProperty(superPropertyName);
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，unsetSuperProperty方法无效");
        }
    }

    @Override
    public void clearSuperProperties() {
        if(instance!=null) {
            instance.clearSuperProperties();
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，clearSuperProperties方法无效");
        }
    }
    @Override
    public String getPlatformName(){
        return  "ThinkingData";
    }
    @Override
    public String getPlatformVersion(){
        return  "ThinkingData_V2.8.3.1.0";
    }

    private String ssServerUrl() {
        if (isNewAddress) {
            return "https://analytics-new.example";
        } else {
            return "https://analytics-old.example";
        }
    }

    // A null list enables the default set of auto-tracked events
    public void enableAutoTrack(List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEvents) {
        if(instance!=null) {
            // The default set has six events: install, start, end, view screen, click and crash. A
            // non-null list, even an empty one, is passed to the SDK unchanged.
            if (autoTrackEvents == null) {
                List<ThinkingAnalyticsSDK.AutoTrackEventType> eventList = new ArrayList<>();
                eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
                eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
                eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
                eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
                eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
                eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
                instance.enableAutoTrack(eventList);
            } else {
                instance.enableAutoTrack(autoTrackEvents);
            }
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，enableAutoTrack方法无效");
        }
    }

    /**
     * Same effect as setSuperProperties: both convert the map and call the SDK's
     * setSuperProperties. The unset and clear pairs below match their overrides in the same way.
     */
    public void setEventBasicProperties(Map<String, Object> properties) {
        if(instance!=null) {
            JSONObject basicDatas = PoUtils.maptoJsonObject(properties);
            instance.setSuperProperties(basicDatas);
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，setEventBasicProperties方法无效");
        }
    }

    public void unsetEventBasicProperties(String superPropertyName) {
        if(instance!=null) {
            instance.unsetSuperProperty(superPropertyName);
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，unsetEventBasicProperties方法无效");
        }
    }

    public void clearEventBasicProperties() {
        if(instance!=null)
           instance.clearSuperProperties();
        else
            AptLog.i(TAG, "ThinkingData未初始化，clearEventBasicProperties方法无效");
    }

    /**
     * A null JSONObject is skipped without any log, while a missing SDK is logged. The other
     * user_* methods below handle null the same way.
     */
    public void user_set(JSONObject jsonObject){
        if (instance != null) {
            if (jsonObject != null) {
                instance.user_set(jsonObject);
            }
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，user_set方法无效");
        }
    }

    public void user_uniqAppend(JSONObject jsonObject){
        if (instance != null) {
            if (jsonObject != null) {
                instance.user_uniqAppend(jsonObject);
            }
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，user_set方法无效");
        }
    }

    public void user_setOnce(JSONObject jsonObject){
        if (instance != null) {
            if (jsonObject != null) {
                instance.user_setOnce(jsonObject);
            }
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，user_setOnce方法无效");
        }
    }

    public void user_add(JSONObject jsonObject){
        if (instance != null) {
            if (jsonObject != null) {
                instance.user_add(jsonObject);
            }
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，user_add方法无效");
        }
    }

    public void user_append(JSONObject jsonObject){
        if (instance != null) {
            if (jsonObject != null) {
                instance.user_append(jsonObject);
            }
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，user_append方法无效");
        }
    }

    // Starts timing the event; the next eventEnd of the same name tracks it with its duration.
    public void eventStart(String eventName){
        if (instance != null) {
            instance.timeEvent(eventName);
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，eventStart方法无效");
        }
    }

    /**
     * A null properties object reaches the SDK as an empty JSONObject through eventTracking.
     */
    public void eventEnd(String eventName, JSONObject properties){
        eventTracking(eventName, properties);
    }

    public void user_unset(String key){
        if (instance != null) {
            instance.user_unset(key);
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，user_unset方法无效");
        }
    }

    public void user_delete(){
        if (instance != null) {
            instance.user_delete();
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，user_delete方法无效");
        }
    }

    /**
     * Returns null before initSS, so callers must handle a null ID. getIdentify behaves the same.
     */
    public String getDeviceId(){
        if (instance != null) {
            return instance.getDeviceId();
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，getDeviceId方法无效");
            return null;
        }
    }

    public void identify(String distinctId){
        if (instance != null) {
            instance.identify(distinctId);
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，identify方法无效");
        }
    }
    public String getIdentify(){
        if (instance != null) {
            return instance.getDistinctId();
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，getIdentify方法无效");
            return null;
        }
    }

    public void login(String accountId){
        if (instance != null) {
            instance.login(accountId);
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，login方法无效");
        }
    }

    public void logout(){
        if (instance != null) {
            instance.logout();
        }else{
            AptLog.i(TAG, "ThinkingData未初始化，logout方法无效");
        }
    }

    @Deprecated
    public void alMaxAdRevenue(double revenue, String countryCode, String networkName, String adUnitId, String adFormat, String placement, String createId ,String adReviewCreateId) {
        if (instance != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("revenue", revenue);
                obj.put("countryCode", countryCode);
                obj.put("networkName", networkName);
                obj.put("adUnitId", adUnitId);
                obj.put("adFormat", adFormat);
                obj.put("placement", placement);
                if (createId != null) {
                    obj.put("s_ad_create_id", createId);
                } else {
                    obj.put("s_ad_create_id", "null");
                }
                if (adReviewCreateId != null) {
                    obj.put("s_ad_review_id", adReviewCreateId);
                } else {
                    obj.put("s_ad_review_id", "null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AptLog.i( "上报的数据" + revenue + "/" + countryCode + "/" + networkName + "/" + adUnitId + "/" + adFormat + "/" + placement);
            instance.track("appLovin_sdk_ad_revenue", obj);
        } else {
            AptLog.i(TAG, "ThinkingData未初始化，收入数据无法上报");
        }
    }

    @Override
    public void flush() {
        // Unlike the other methods, nothing is logged when the SDK is missing.
        if(instance != null)
            instance.flush();
    }

    @Override
    public void invokeMethod(String type, Object... args) {
       // Only "user_set" is handled, and any other type is ignored. The catch covers both a
       // missing first argument and one that is not a JSONObject. A null first argument passes the
       // cast and is then skipped by user_set.
       switch (type) {
           case "user_set":
               try {
                   user_set((JSONObject) args[0]);
               }catch (Exception e){
                   AptLog.i(TAG, "user_set 参数类型不对");
               }
               break;
       }
    }
}
