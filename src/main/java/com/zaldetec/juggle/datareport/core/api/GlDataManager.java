/*
 * Gives one static entry point for analytics reporting. Almost every call is handed to the
 * ADataSDKContext singleton, and some calls are also sent to HSTracker. init must run first: it
 * sets up the platform context and, under the right config, HSTracker. The nested classes group
 * calls by where they go (thinking, HSData, appsflyer, firebase). Every HSTracker event goes
 * through hsTrack, which sends only after HSTracker reports it is initialised and otherwise just
 * logs. The only shared state is thinking.lastEvent and the mutable version string.
 */
package com.zaldetec.juggle.datareport.core.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.PoUtils;
import com.zaldetec.juggle.datareport.core.HSTracker;
import com.zaldetec.juggle.datareport.core.mediation.ADataSDKContext;
import com.zaldetec.juggle.datareport.thinkingdata.WThinkingDataAdapter;

import java.util.Map;

import org.json.JSONObject;

/**
 * Declared abstract, so onCreate can be reached only through a subclass instance; every other
 * member is static and is called on the class.
 */
public abstract class GlDataManager {




    /**
     * Public and not final, so any caller can reassign it at runtime.
     */
    public static String S_Core_SDKVersion = "DataCore_V1.0.1.6";


    //初始化
    public static void init(Context mContext, LizDataInitConfig LizInitConfig, IntDataAFInterface pAFInterface){
       // Same as the four-argument overload, with a null thinking callback.
       GlDataManager.init(mContext, LizInitConfig, null, pAFInterface);
    }

    /**
     * LizInitConfig must not be null: it is read after initPlatform returns. The Boolean flags are
     * unboxed, so a null isInitHsData throws.
     */
    public static void init(Context mContext, LizDataInitConfig LizInitConfig, FatDataThinkingInterface pThinkingInterface, IntDataAFInterface pAFInterface){
        ADataSDKContext.getInstance().initPlatform(mContext,LizInitConfig,pThinkingInterface,pAFInterface);
        //初始化HiStracker
        if (LizInitConfig.isInitHsData && LizInitConfig.thinkingAppId != null)
        {
            // Runs only when isInitHsData is true and thinkingAppId is set. Under the default
            // config thinkingAppId is null, so HSTracker stays uninitialised and every hsTrack
            // call only logs.
            HSTracker.initThinkingDataSDK(mContext,LizInitConfig.thinkingAppId);
        }
    }

    //冷启动
    public void onCreate(Activity pActivity){
        /*
            打点冷启动时间
         */
        UnPingStatus.getInstance().coldStart();
    }


    //自定义打点
    public static void eventTracking(String eventName, Map<String,Object> eventValue) {
        //全平台打点
        ADataSDKContext.getInstance().eventTracking(eventName,eventValue);
        //高手打点
        HSData.hseventTracking(eventName,eventValue);
    }






    /*
        THINGKING DATA
     */
    public static class thinking{

        /**
         * Starts as an empty string and is updated only by thinking.eventTracking. It is static,
         * so all callers share one value.
         */
        public static String lastEvent = "";

        //自定义打点
        public static void eventTracking(String eventName, JSONObject eventValue) {
            // Recorded before forwarding, so it holds the new name even if a later call throws.
            GlDataManager.thinking.lastEvent = eventName;
            // The same JSONObject then goes to hsTrack, so both destinations receive identical
            // properties.
            ADataSDKContext.getInstance().theventTracking(eventName, eventValue);
            //高手打点
            GlDataManager.hsTrack(eventName,eventValue);
        }

        //设置页面track统计
        public static void enableOpenTrack(){
            ADataSDKContext.getInstance().enableOpenTrack();
        }

        //实时提交
        public static void flush(){
            ADataSDKContext.getInstance().thFlush();
        }

        //thinking dataid
        public static String distinctId(){
            return   ADataSDKContext.getInstance().thDistinctId();
        }

        //adrevenue打点 默认没有sceneid
        public static void adRevenue(String eventName,double revenue,String params,String adPlatform,String adunitName,String adType,String adPlacement,String sAdCreatId,String sAdReviewCreatId) {
            // Delegates to the ten-argument overload with an empty sceneID.
            GlDataManager.thinking.adRevenue(eventName, revenue, params, adPlatform, adunitName, adType, adPlacement, sAdCreatId, sAdReviewCreatId,"");
        }


        //adrevenue打点 带sceneid
        public static void adRevenue(String eventName,double revenue,String params,String adPlatform,String adunitName,String adType,String adPlacement,String sAdCreatId,String sAdReviewCreatId,String sceneID) {
            ADataSDKContext.getInstance().thadRevenue(eventName, revenue, params, adPlatform, adunitName, adType, adPlacement, sAdCreatId, sAdReviewCreatId,sceneID);
        }

        public static void user_set(JSONObject pProperties) {
            ADataSDKContext.getInstance().user_set(pProperties);
            //高手打点
            if (HSTracker.isInitSdk()){
                // Guarded like hsTrack, but nothing is logged when HSTracker is not initialised.
                HSTracker.getInstance().user_set(pProperties);
            }
        }

        public static void user_uniqAppend(JSONObject prop){
            // ADataSDKContext has no uniqAppend, so the call goes straight to its thinking object.
            Object pObjet = ADataSDKContext.getInstance().getThinkingObjet();
            // Any other object type, or null, skips the thinking side, but HSTracker below still
            // gets the call.
            if (pObjet != null && pObjet instanceof WThinkingDataAdapter)
            {
                ((WThinkingDataAdapter) pObjet).user_uniqAppend(prop);
            }

            //高手打点
            if (HSTracker.isInitSdk()){
                HSTracker.getInstance().user_uniqAppend(prop);
            }
        }

        /**
         * This and the following user_ and event calls reach ADataSDKContext only; HSTracker never
         * sees them.
         */
        public static void user_setOnce(JSONObject pProperties) {
            ADataSDKContext.getInstance().user_setOnce(pProperties);
        }

        public static void user_add(JSONObject pProperties) {
            ADataSDKContext.getInstance().user_add(pProperties);
        }

        public static void user_unset(String pKeyStr) {
            ADataSDKContext.getInstance().user_unset(pKeyStr);
        }

        public static void user_append(JSONObject pProperties) {
            ADataSDKContext.getInstance().user_append(pProperties);
        }

        public static void eventStart(String eventName){
            ADataSDKContext.getInstance().eventStart(eventName);
        }

        /**
         * Pairs with eventStart by matching eventName; only the end call carries properties.
         */
        public static void eventEnd(String eventName,JSONObject properties){
            ADataSDKContext.getInstance().eventEnd(eventName,properties);
        }
    }

    /*

        高手打点

     */
    public static class HSData{
        //自定义打点 接受map
       public static void hseventTracking(String eventName, Map<String,Object> eventValue) {
            // Defaults to an empty object, so a null map still sends an event with no properties
            // instead of a null.
            JSONObject properties = new JSONObject();
            if (eventValue != null){
                properties = PoUtils.maptoJsonObject(eventValue);
            }
           hsTrack(eventName,properties);
        }

        //自定义打点 接受JSONObject
        public static void hseventTracking(String eventName, JSONObject pJsonObject) {
            // Passes the object unchanged, including null.
            hsTrack(eventName,pJsonObject);
        }
    }

    /**
     * Shared by thinking.eventTracking and both HSData overloads, so the init check lives in one
     * place.
     */
    public static void hsTrack(String eventName, JSONObject pJsonObject){
        if (HSTracker.isInitSdk())
        {
            HSTracker.getInstance().track(eventName, pJsonObject);
        }else{
            // A call made before HSTracker is initialised is dropped, not queued; only this debug
            // line records it.
            AptLog.d("HSAnalyticsSDK","未初始化HSAnalyticsSDK");
        }
    }


    /*
     APPSFLY
  */
    public static class appsflyer{
        //自定义打点
        public static void eventTracking(String eventName, Map<String,Object> eventValue) {
            // Reaches ADataSDKContext only; unlike the top-level eventTracking, HSTracker is not
            // called.
            ADataSDKContext.getInstance().afeventTracking(eventName,eventValue);
        }

        // adRevenue 打点
        public static void adRevenue(Map<String, String> params, String adPlatform, double revenue) {
            // Argument order differs from thinking.adRevenue: params map first, revenue last.
            ADataSDKContext.getInstance().afAdRevenue(params,adPlatform,revenue);
        }
    }


    /*
          firebase
       */
    public static class firebase{
        //自定义打点
        public static void eventTracking(String eventName, Bundle eventValue) {
            // Takes a Bundle rather than a map or JSONObject, and forwards it unchanged.
            ADataSDKContext.getInstance().fbeventTracking(eventName,eventValue);
        }
    }

    //设置event属性
    public static void setSuperProperties(Map<String, Object> pMap){
        // Super properties are set on ADataSDKContext only; HSTracker is not updated by this or
        // the two calls below.
        ADataSDKContext.getInstance().setSuperProperties(pMap);
    }
    //清除event属性
    public static void unsetSuperProperty(String pKeyStr){
        ADataSDKContext.getInstance().unsetSuperProperty(pKeyStr);
    }
    //清除event属性
    public static void clearSuperProperties(){
        ADataSDKContext.getInstance().clearSuperProperties();
    }
}
