/*
 * Performs one-time SDK setup, guarded by sHasInitialized so later init calls return at once. init
 * rejects a context whose application context is not an Application. It then registers lifecycle
 * callbacks, starts the receiver registration on a background task, initialises the basic SDK and
 * applies the optional HsAdSetting. Last, it records an app-start stat. At app init the lifecycle
 * callback clears the per-unit "requested" flags; at exit it unregisters the receiver and network
 * listener. mThickDoor is shared between the background task and that exit callback.
 */
package com.hs.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.hs.ads.CommonActivityLifecycle;
import com.hs.ads.Task;
import com.hs.ads.TaskHelper;
import com.hs.ads.base.IStats;
import com.hs.api.HsAdSetting;
import com.hs.base.BasicSdkProxy;
import com.hs.common.AdSettingHelper;
import com.hs.common.receiver.ThickDoor;
import com.hs.stats.AdStatsHelper;
import com.hs.stats.HsSdkStats;
import com.hs.utils.ContextUtils;
import com.hs.utils.ProcessUtils;
import com.hs.utils.log.Logger;
import com.hs.utils.setting.SettingConfigHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitProxy {

    private static final String TAG = "InitProxy";

    private static final AtomicBoolean sHasInitialized = new AtomicBoolean(false);

    static ThickDoor mThickDoor;

    private static long initTime;

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, HsAdSetting hsAdSetting) {
        // The flag is set only after the context check passes, so a failed check leaves it unset
        // and init may be called again.
        if (sHasInitialized.get()){
            return;
        }

        // An Activity's or Service's application context is the Application, so both pass. The
        // checked exception is rethrown wrapped in a RuntimeException.
        Context appContext = context.getApplicationContext();
        try {
            if (!(appContext instanceof Application)) {
                throw new Exception("Should init HsAdSdk in Application or Activity");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The flag is set before the setup steps run, so an exception in a later step still leaves
        // the SDK marked initialised.
        sHasInitialized.set(true);
        initTime = System.currentTimeMillis();

        initCommons();

        // initPuppy only schedules work, so mThickDoor may still be null when init returns.
        initPuppy(appContext);
        initBasicSdk(appContext);
        initFuncWithParam(hsAdSetting);
        HsSdkStats.collectAppStart();

        Logger.out("Successful initialisation.");

    }

    private static void initBasicSdk(Context context){
        BasicSdkProxy.init(context);
    }

    private static void initFuncWithParam(HsAdSetting hsAdSetting) {
        // With no setting, nothing is applied. Otherwise each part is applied only when present: a
        // non-null stats injection, a non-empty user id, and a top-activity reference still
        // holding an Activity.
        if (null == hsAdSetting) {
            return;
        }

        IStats iStats = hsAdSetting.getStatsInjection();
        if (null != iStats) {
            AdStatsHelper.setIStatsListener(iStats);
        }

        String userId = hsAdSetting.getSSUserId();
        if (!TextUtils.isEmpty(userId)) {
            SettingConfigHelper.setSSUserId(userId);
        }

        WeakReference<Activity> topActivityWr = hsAdSetting.getTopActivity();
        if (null != topActivityWr && null != topActivityWr.get()) {
            CommonActivityLifecycle.getInstance().setCurrentActivity(topActivityWr.get());
        }
    }

    private static void initCommons() {

        BasicSdkProxy.initCommonValues();

        CommonActivityLifecycle.getInstance().addAppExitCallBack(new CommonActivityLifecycle.AppStatusCallBack() {
            @Override
            public void onAppInit(Activity activity) {
                // 重置本地广告请求状态
                resetAdUnitIdRequestStatus();
            }

            @Override
            public void onAppExit() {
                Context appContext = ContextUtils.getContext();
                // Nulling the field after unregistering keeps a later exit from unregistering the
                // same receiver twice, which Android rejects with IllegalArgumentException.
                if (null != mThickDoor && appContext != null) {
                    appContext.unregisterReceiver(mThickDoor);
                    mThickDoor = null;
                }

                // 广告SDK反注册网络监听
                BasicSdkProxy.unRegisterNetworkChange();

            }
        });

    }


    /**
     * The stored value is either one id or ids joined by "-"; for example, "12-34" clears the
     * flags for "12" and "34". Any exception is swallowed, so clearing is best-effort.
     */
    private static void resetAdUnitIdRequestStatus() {
        try {
            String adUnitId = AdSettingHelper.getRequestedAdUnitId();
            if (TextUtils.isEmpty(adUnitId)) {
                return;
            }

            if (!adUnitId.contains("-")) {
                AdSettingHelper.setHasRequestedAdConfigByUnitId(adUnitId, false);
                return;
            }

            String [] adUnitIds = adUnitId.split("-");
            for (String id : adUnitIds) {
                AdSettingHelper.setHasRequestedAdConfigByUnitId(id, false);
            }

        } catch (Exception e) {
            /*ignore*/
        }
    }

    public static boolean hasInitialized() {
        return sHasInitialized.get();
    }

    /**
     * The receiver is registered for action "door" only in the main process. On failure the error
     * is logged and mThickDoor stays null, so exit has nothing to unregister.
     */
    private static void initPuppy(Context context) {
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                if (!ProcessUtils.isMainProcess(context)) {
                    return;
                }
                try {
                    IntentFilter filter = new IntentFilter("door");
                    ThickDoor thickDoor = new ThickDoor(context);
                    context.registerReceiver(thickDoor, filter);
                    mThickDoor = thickDoor;
                } catch (Exception e) {
                    Logger.w(TAG, e);
                }
            }
        });
    }

    /**
     * Wall-clock milliseconds of the first init that passed the context check; 0 before that.
     */
    public static long getInitTime() {
        return initTime;
    }
}
