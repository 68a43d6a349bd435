/*
 * Forwards events and default event parameters to Firebase Analytics through one lazily created
 * singleton. initSDK must run first, because it initializes FirebaseApp and caches the
 * FirebaseAnalytics handle; until then every call only logs a message. Event payloads are turned
 * into a Bundle. Super properties are also kept in defaultSuperProperties, so one key can be
 * dropped later by clearing the Firebase defaults and reapplying the rest.
 */
package com.zaldetec.juggle.datareport.firebase;

import android.content.Context;
import android.os.Bundle;

import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.PoUtils;
import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.zaldetec.juggle.datareport.core.mediation.ADataFuncMediation;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class SFireBaseDataAdapter extends ADataFuncMediation {
    private static final String TAG = SFireBaseDataAdapter.class.getSimpleName();
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The map last applied by setSuperProperties. It is the caller's own map object, not a copy,
     * and it is null before any set and after clearSuperProperties.
     */
    private Map<String, Object> defaultSuperProperties = null;

    /**
     * Holder-class idiom: the JVM builds the instance when getInstance first touches this class,
     * and class initialization makes that happen once even across threads.
     */
    private static class SingletonHolder {
        private static SFireBaseDataAdapter instance = new SFireBaseDataAdapter();
    }
    private SFireBaseDataAdapter() {}

    public static SFireBaseDataAdapter getInstance() {
        return SFireBaseDataAdapter.SingletonHolder.instance;
    }
    @Override
    public void initSDK(Context context, LizDataInitConfig dataInitConfig) {
        FirebaseApp.initializeApp(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void eventTracking(String eventName, Object eventValue) {
        if(mFirebaseAnalytics != null){
            // A Map (GlDataManager.eventTracking) is sent as its Bundle. A null or other value is
            // still logged, with an empty Bundle, so only the event name reaches Firebase.
            if(eventValue == null)
                mFirebaseAnalytics.logEvent(eventName, new Bundle());
            else if(eventValue instanceof Bundle){
               mFirebaseAnalytics.logEvent(eventName, (Bundle) eventValue);
            }else if(eventValue instanceof Map){
               mFirebaseAnalytics.logEvent(eventName, PoUtils.mapToBundle((Map<String, Object>) eventValue));
            }else{
                mFirebaseAnalytics.logEvent(eventName, new Bundle());
            }
        }else{
            AptLog.i(TAG, "FireBase未初始化无法上报！！！");
        }
    }

    @Override
    public void setSuperProperties(Map<String, Object> properties) {
        if(mFirebaseAnalytics != null) {
            Bundle bundle = PoUtils.mapToBundle(properties);
            // The map is stored only when its Bundle is non-null, so a failed conversion leaves
            // both the Firebase defaults and the stored map as they were.
            if(bundle!=null) {
                mFirebaseAnalytics.setDefaultEventParameters(bundle);
                defaultSuperProperties = properties;
            }
        }else{
            AptLog.i(TAG, "FireBase未初始化无法上报, setSuperProperties方法无效");
        }
    }

    @Override
    public void unsetSuperProperty(String superPropertyName) {
        if(mFirebaseAnalytics != null) {
            // Names never set through setSuperProperties are ignored. Example: with stored
            // defaults {a, b}, unsetting a removes it from the stored map, clears the Firebase
            // defaults, then reapplies {b}.
            if(defaultSuperProperties!=null && defaultSuperProperties.containsKey(superPropertyName)) {
                defaultSuperProperties.remove(superPropertyName);
                mFirebaseAnalytics.setDefaultEventParameters(null);
                setSuperProperties(defaultSuperProperties);
            }
        }else{
            AptLog.i(TAG, "FireBase未初始化无法上报, unsetSuperProperty方法无效");
        }
    }

    @Override
    public void clearSuperProperties() {
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.setDefaultEventParameters(null);
            defaultSuperProperties = null;
        }else{
            AptLog.i(TAG, "FireBase未初始化无法上报, clearSuperProperties方法无效");
        }
    }

    @Override
    public String getPlatformName(){
        return  "FireBase";
    }

    @Override
    public String getPlatformVersion(){
        return  "FireBaseVersion";
    }

}
