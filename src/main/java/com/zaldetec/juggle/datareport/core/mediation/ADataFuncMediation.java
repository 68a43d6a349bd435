/*
 * Base contract for the analytics platform adapters. Subclasses must implement initSDK. The event,
 * super-property, revenue, flush and invokeMethod hooks do nothing by default, and the platform
 * name and version default to empty strings, so each adapter overrides only what its SDK supports.
 */
package com.zaldetec.juggle.datareport.core.mediation;

import android.content.Context;

import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;

import java.util.Map;

public abstract class ADataFuncMediation {

    public abstract void initSDK(Context context, LizDataInitConfig dataInitConfig);

    public  void eventTracking(String eventName, Object jsonObject){}

    public  void setSuperProperties(Map<String, Object> properties){}

    public  void unsetSuperProperty(String superPropertyName){}

    public  void clearSuperProperties(){}

    public String getPlatformName(){return "";};

    public  String getPlatformVersion(){ return "";};

    public  void flush(){};

    public void adRevenue(Map<String, String> sAdInfo, String adType, double revenue){};

    public void invokeMethod(String type,  Object... args){}

}
