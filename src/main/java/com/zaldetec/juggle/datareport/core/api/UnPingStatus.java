/*
 * Process-wide singleton that records a one-time cold-start marker. coldStart logs the current
 * time on its first call only; later calls return at once. GlDataManager.onCreate calls it on
 * every invocation, and the flag makes repeats harmless. It also holds a static table of ad
 * network keys mapped to host names, filled once when the class loads.
 */
package com.zaldetec.juggle.datareport.core.api;

import com.zaldetec.juggle.common.utils.AptLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnPingStatus {
    private static final String TAG = "UnPingStatus";
    /**
     * Instance field of the single instance, so it stays set for the life of the process.
     */
    private boolean isColdStart = false;

    /**
     * Loaded on the first getInstance call; class initialisation makes sure only one instance is
     * built.
     */
    private static class SingletonHolder {
        private static UnPingStatus instance = new UnPingStatus();
    }

    private UnPingStatus() {}

    public static UnPingStatus getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 冷启动时间 (测试数据)
     * */
    public void coldStart(){
        //只触发一次
        if(isColdStart){
            return;
        }
        // Set before any logging work, so every later call hits the early return.
        isColdStart = true;

        JSONObject coldStart = new JSONObject();
        try {
            // The JSONException is caught and ignored, so a failed put never stops the log line.
            coldStart.put("s_time_stamp", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
        }
        AptLog.i(TAG, "冷启动时间：" + System.currentTimeMillis());
    }

    /**
     * 域名Ping状态 (测试数据)
     * */
    public void domStatus(){
    }

    /**
     * Static and final, filled once by the static block below.
     */
    private static final Map<String, String> domNameMap = new HashMap<>();

    //广告SDK域名
    static {
        domNameMap.put("applovin",      "ms.applovin.com");
        domNameMap.put("admob",         "googleads.g.doubleclick.net");
        domNameMap.put("facebook",      "facebook.com");
        domNameMap.put("pangle",        "byteoversea.com");
        domNameMap.put("inmobi",        "inmobi.com");
        domNameMap.put("ironsource",    "isnssdk.com");
        domNameMap.put("mintegral",     "mintegral.net");
        domNameMap.put("unity",         "unity3d.com");
        domNameMap.put("vungle",        "vungle.com");
        domNameMap.put("adcolony",      "adcolony.com");
        domNameMap.put("fyber",         "inner-active.com");
    }
}
