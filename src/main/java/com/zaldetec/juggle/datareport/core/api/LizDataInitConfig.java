/*
 * Options read by GlDataManager.init. By default every flag is on, but HSTracker stays off because
 * thinkingAppId is null.
 */
package com.zaldetec.juggle.datareport.core.api;

public class LizDataInitConfig {
    //默认不开启Thinking
    public String thinkingAppId = null;
    public String appsflyerAppId = null;

    /*默认开启*/
    public Boolean isInitFirebase = true;
    /*默认开启*/
    public Boolean isInitAppsFlyer = true;
    /*默认开启*/
    public Boolean isInitHsData = true;
}
