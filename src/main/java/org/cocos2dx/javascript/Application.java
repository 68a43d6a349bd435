/*
 * Startup for the app process. onCreate runs a static routine that calls the base onCreate,
 * initialises preferences and logging, sets up the data-reporting SDK with attribution callbacks,
 * may start Bugsnag, and then sends upgrade, init and start events. The data SDK's distinct id is
 * stored under j_ta_key2 when attribution conversion succeeds or fails. Bugsnag starts either at
 * launch, if an id is already stored, or on a conversion success.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;

import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.core.HSTracker;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.IntDataAFInterface;
import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Application extends GameApplication {
    private static String TAG = "Application";
    /**
     * Guards initBugsnagSDK so Bugsnag starts at most once per process, whether the call comes
     * from startup or from the conversion callback.
     */
    private boolean isBugsnagInit = false;
    static final String j_ta_key2 = "j_ta2_userid";

    /**
     * Preferences are initialised before anything reads them, and initDataSDK runs before
     * sendUpdate and the report calls use the tracking SDK.
     */
    public static void safedk_Application_onCreate_cc455778cbb7c975d6a19035ff765181(Application application) {
        application.super$onCreate();
        VSPUtils.getInstance().init(application);


        AptLog.debug = application.isDebug(application);
        HSTracker.enableTrackLog(application.isDebug(application));

        application.initDataSDK();

        application.initHSSdk(application);

        // Bugsnag is only started here once a user id has been stored
        if (application.getTaUserid() != null) {
            application.initBugsnagSDK();
        }

        application.sendUpdate();
        reportAppInit();
        reportAppStartDetail();
    }

    public void onAsyncLoad() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                    }
                },
                "ApplicationAsyncLoad"
        ).start();
    }

    /**
     * The stored code is compared with the built-in 3460. If getInstallTime() is above 1 and the
     * stored code is lower, it saves 3460 and sends s_app_upgread plus app_update. For example, a
     * stored 3400 (or 0 when nothing is stored) gives currentversion v_3460 and lastversioncode
     * v_3400. With getInstallTime() at 1 or less, it only records 3460, so later launches send no
     * upgrade.
     */
    public void sendUpdate() {
        if (AppActivity.getInstallTime() > 1) {
            int lastVersionCode = VSPUtils.getInstance().getInt("lastVersionCode", 0);
            if (3460 > lastVersionCode) {
                VSPUtils.getInstance().putInt("lastVersionCode", 3460);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("currentversion", "v_" + 3460);
                    jsonObject.put("lastversioncode", "v_" + lastVersionCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GlDataManager.thinking.eventTracking("s_app_upgread", jsonObject);
                reportAppUpdate(String.valueOf(3460), String.valueOf(lastVersionCode));
            }
        } else
            VSPUtils.getInstance().putInt("lastVersionCode", 3460);
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit; any exception yields false.
     */
    public boolean isDebug(Context context) {

        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    private void initBugsnagSDK() {
        if (isBugsnagInit)
            return;
        isBugsnagInit = true;
        Configuration configuration = new Configuration(
                "YOUR_BUGSNAG_API_KEY");
        // The stored user id is passed with "n" for the other two user fields.
        configuration.setUser(getTaUserid(), "n", "n");
        Bugsnag.start(this, configuration);
    }

    private void saveTaUserid() {
        VSPUtils.getInstance().putString(j_ta_key2, GlDataManager.thinking.distinctId());
    }

    private String getTaUserid() {
        // The default "n" doubles as the not-stored marker, so a stored id of literally "n" also
        // reads as null.
        String saveString = VSPUtils.getInstance().getString(j_ta_key2, "n");
        if (saveString.equals("n"))
            saveString = null;
        return saveString;
    }

    private void initDataSDK() {
        LizDataInitConfig config = new LizDataInitConfig();
        config.appsflyerAppId = "YOUR_APPSFLYER_APP_ID";
        config.thinkingAppId = "YOUR_THINKING_APP_ID";
        config.isInitHsData = false;

        // The first callback receives a string from GlDataManager and passes it, with the thinking
        // app id, to HSTracker.initThinkingDataSDK.
        GlDataManager.init(getApplicationContext(), config, s -> {
            HSTracker.initThinkingDataSDK(Application.this, config.thinkingAppId, s);
        }, new IntDataAFInterface() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                AptLog.i(TAG, "转化成功");
                saveTaUserid();
                initBugsnagSDK();
            }

            @Override
            public void onConversionDataFail(String s) {
                saveTaUserid();
                AptLog.i(TAG, "转化失败：" + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

                AptLog.i(TAG, "AppOpen：" + map.toString());
            }

            @Override
            public void onAttributionFailure(String s) {
                AptLog.i(TAG, "onAttributionFailure：" + s);
            }
        });

        GlDataManager.thinking.enableOpenTrack();
    }

    /**
     * A JSONException here and in the other report methods is rethrown unchecked, so it would
     * propagate out of onCreate.
     */
    private static void reportAppInit() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("init_id", 1);
            jsonObject.put("init_name", "冷启动");
            jsonObject.put("cost_time", -1);
            HSTracker.getInstance().track("app_init", jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static void reportAppStartDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation_type", 1);
            HSTracker.getInstance().track("app_start_detail", jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The versions arrive as plain numbers such as "3400" and "3460", without the v_ prefix that
     * sendUpdate uses.
     */
    private static void reportAppUpdate(String curVersionCode, String lastVersionCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("update_status", "开始");
            jsonObject.put("update_type", "整包更新");
            jsonObject.put("app_ver_before", lastVersionCode);
            jsonObject.put("app_ver_after", curVersionCode);
            HSTracker.getInstance().track("app_update", jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lorg/cocos2dx/javascript/Application;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_Application_onCreate_cc455778cbb7c975d6a19035ff765181(this);
    }

    private void initHSSdk(Application application) {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after the base context is attached, because MultiDex needs this application's
        // context.
        MultiDex.install(this);
    }

    /**
     * Lets the static startup routine reach GameApplication.onCreate, which a static method cannot
     * call through super.
     */
    private void super$onCreate() {
        super.onCreate();
    }
}
