/*
 * Routes analytics calls from the app to per-platform adapter singletons. One lazily created
 * instance holds the adapter class names, the cached adapter objects and the init state.
 * initPlatform has to run first: the cached-object paths do nothing until it has filled
 * thinkingObjet, appsFlyerObjet and firebaseObjet. Broadcast calls walk initClassNames and fetch
 * each adapter through its static getInstance by reflection, while platform-specific calls use
 * either the cached object or a by-name method lookup on the thinking or firebase class.
 * thadRevenue builds an ad revenue JSON payload from VSPUtils state and sends it to the thinking
 * adapter and, once it is initialised, to HSTracker.
 */
package com.zaldetec.juggle.datareport.core.mediation;

import android.content.Context;
import android.util.Log;

import com.zaldetec.juggle.common.utils.AptLog;
import com.zaldetec.juggle.common.utils.EmmInitInfoUtils;
import com.zaldetec.juggle.common.utils.StringUtils;
import com.zaldetec.juggle.common.utils.VSPUtils;
import com.zaldetec.juggle.datareport.appsflyer.PaAppsFlyerDataAdapter;
import com.zaldetec.juggle.datareport.core.HSTracker;
import com.zaldetec.juggle.datareport.core.api.FatDataThinkingInterface;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.IntDataAFInterface;
import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.zaldetec.juggle.datareport.firebase.SFireBaseDataAdapter;
import com.zaldetec.juggle.datareport.thinkingdata.WThinkingDataAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计中间层上下文
 */
public class ADataSDKContext {
    private static final String TAG = ADataSDKContext.class.getSimpleName();
    /**
     * The single shared context, created on the first getInstance call; every field below is
     * shared by all callers through it.
     */
    private static ADataSDKContext instance;

    /**
     * Adapter class names visited by the broadcast methods, in insertion order. The constructor
     * adds the firebase name and then the thinking name; the AppsFlyer name is never added, so
     * that adapter is reached only through appsFlyerObjet.
     */
    List<String> initClassNames = new ArrayList<String>();
    /**
     * When null, every thinking-only method logs and returns at once; the class names below act
     * the same way for their own platforms.
     */
    String thinkingClassName = null;
    /**
     * Cached by the non-deprecated initPlatform; stays null until then, so user_set,
     * theventTracking and thFlush do nothing before init.
     */
    WThinkingDataAdapter thinkingObjet = null;
    String appsFlyerClassName = null;
    PaAppsFlyerDataAdapter appsFlyerObjet = null;
    String firebaseClassName = null;
    SFireBaseDataAdapter firebaseObjet = null;
    String hsClassName = null;
    /**
     * Set by initPlatform and checked only by the deprecated eventTracking.
     */
    Boolean isInited = false;
    /**
     * Distinct id returned by the thinking adapter's initSS, reused by thDistinctId so later calls
     * skip the reflective getIdentify lookup.
     */
    String thdistinctId = null;
    String hsdataId = null;
    /**
     * Counts of INTER and non-INTER revenue events sent through the appLovin branch of thadRevenue
     * since this instance was created; they are held only in memory and are not persisted by this
     * class.
     */
    int interShowNum = 0;
    int rewardShowNum = 0;

    /**
     * Value 1 marks "not loaded yet" for getInstallTime; once any other value is stored, that
     * method stops reading storage.
     */
    public static long installTime = 1;

    /**
     * Private so that getInstance is the only way to create the context; the constructor fills
     * only names and creates no adapter objects.
     */
    private ADataSDKContext() {

        try {

            appsFlyerClassName = "com.zaldetec.juggle.datareport.appsflyer.PaAppsFlyerDataAdapter";

        } catch (Exception ex) {
            AptLog.e(TAG, ex.getLocalizedMessage());

        }
        try {

            // Firebase is added before thinking, so the broadcast loops call the firebase adapter
            // first.
            initClassNames.add("com.zaldetec.juggle.datareport.firebase.SFireBaseDataAdapter");
            firebaseClassName = "com.zaldetec.juggle.datareport.firebase.SFireBaseDataAdapter";

        } catch (Exception ex) {
            AptLog.e(TAG, ex.getLocalizedMessage());

        }
        try {

            initClassNames.add("com.zaldetec.juggle.datareport.thinkingdata.WThinkingDataAdapter");
            thinkingClassName = "com.zaldetec.juggle.datareport.thinkingdata.WThinkingDataAdapter";

        } catch (Exception ex) {
            AptLog.e(TAG, ex.getLocalizedMessage());

        }

    }

    /**
     * Locks on the class object, so concurrent first calls cannot build two contexts; every later
     * call returns the same instance.
     */
    public static ADataSDKContext getInstance() {
        synchronized (ADataSDKContext.class) {
            if (instance == null) {
                synchronized (ADataSDKContext.class) {
                    instance = new ADataSDKContext();
                }
            }
        }

        return instance;
    }

    /**
     * 数据初始化入口
     *
     * @param context
     */
    @Deprecated
    public void initPlatform(final Context context,
                             LizDataInitConfig dataInitConfig,
                             IntDataAFInterface dataAFInterface) {
        // Deprecated initialiser that reaches every adapter by reflection: getInstance and then
        // initSS or initAF by signature. With no adapter names it returns without setting
        // isInited.
        if (initClassNames.isEmpty()) {
            AptLog.d(TAG, "未找到当前装载数据适配器");
            return;
        }
        String distinctId = null;
        // The thinking adapter is started first because the distinct id it returns is passed to
        // initAF below.
        if (thinkingClassName != null) {
            String thAppId = dataInitConfig.thinkingAppId;
            // A missing thinking app id ends the whole method, so AppsFlyer and the other adapters
            // are not started either.
            if (thAppId == null) {
                AptLog.d(TAG, "未填写数数平台初始化参数！！！");
                return;
            }
            Class<?> cl;
            try {
                cl = Class.forName(thinkingClassName);
                // getDeclaredMethod finds a static getInstance on that class; invoke with a null
                // target calls it as a static method.
                Method method = cl.getDeclaredMethod("getInstance");
                Object objet = null;
                try {
                    objet = method.invoke(null);
                } catch (Throwable ex) {
                    Log.i(TAG, ex.getLocalizedMessage());

                }
                if (objet != null) {
                    Class[] paramTypes = new Class[]{Context.class, String.class};
                    // getMethod finds only a public initSS(Context, String). If it is absent, the
                    // NoSuchMethodException is caught by the outer catch and only logged.
                    method = cl.getMethod("initSS", paramTypes);
                    try {
                        // String.valueOf on the Object result gives the text "null" when initSS
                        // returns null, so thdistinctId is then that string and not a null
                        // reference.
                        distinctId = String.valueOf(method.invoke(objet, context, thAppId));

                        isInited = true;
                    } catch (Throwable ex) {
                        AptLog.i(TAG, "未能执行数数平台initSS方法：" + ex.getLocalizedMessage());

                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i(TAG, ex.getMessage());

            }

        }
        // Stored even when the thinking step failed, in which case it stays null and thDistinctId
        // falls back to the reflective lookup.
        thdistinctId = distinctId;
        if (appsFlyerClassName != null) {
            // A null listener or AppsFlyer app id ends the method here, before the remaining
            // adapters are initialised and before the final isInited assignment.
            if (dataAFInterface == null) {
                AptLog.d(TAG, "未添加AF平台初始化监听对象IntDataAFInterface");
                return;
            }
            String afAppId = dataInitConfig.appsflyerAppId;
            if (afAppId == null) {
                AptLog.d(TAG, "未填写AppsFlyer平台初始化参数！！！");
                return;
            }
            Class<?> cl;
            try {
                cl = Class.forName(appsFlyerClassName);
                Method method = cl.getDeclaredMethod("getInstance");
                Object objet = null;
                try {
                    objet = method.invoke(null);
                } catch (Throwable ex) {
                    Log.i(TAG, ex.getLocalizedMessage());

                }
                if (objet != null) {
                    // The argument types have to match the adapter's public initAF exactly, or the
                    // lookup throws and the outer catch logs it.
                    Class[] paramTypes = new Class[]{Context.class, String.class, String.class, IntDataAFInterface.class};
                    method = cl.getMethod("initAF", paramTypes);
                    try {
                        method.invoke(objet, context, afAppId, distinctId, dataAFInterface);

                        isInited = true;
                    } catch (Throwable ex) {
                        AptLog.i(TAG, "未能执行AF平台initAF方法：" + ex.getLocalizedMessage());

                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i(TAG, ex.getMessage());

            }

        }

        // Starts every listed adapter except those handled above, through the ADataFuncMediation
        // initSDK call; an adapter that is not of that type is skipped silently.
        Iterator<String> iterator = initClassNames.iterator();

        while (iterator.hasNext()) {
            String className = iterator.next();
            // Skips the thinking adapter, which has already been initialised above, so it is not
            // started twice.
            if (className == thinkingClassName) {
                continue;
            }

            if (className == appsFlyerClassName) {
                continue;
            }
            Class cl;

            try {
                cl = Class.forName(className);
                Method method = cl.getDeclaredMethod("getInstance");
                Object objet = null;
                try {
                    objet = method.invoke(null);
                } catch (Throwable ex) {
                    Log.i(TAG, ex.getLocalizedMessage());

                }

                if (objet != null) {
                    if (objet instanceof ADataFuncMediation) {
                        ((ADataFuncMediation) objet).initSDK(context, dataInitConfig);

                        isInited = true;
                    }

                }
            } catch (Exception ex) {

                // A failure in one adapter is logged and the loop moves on to the next name.
                ex.printStackTrace();
                Log.i(TAG, ex.getMessage());
            }
        }

        // Reached whenever no early return happened, so the context counts as initialised even if
        // every adapter failed.
        isInited = true;
    }

    /**
     * Current initialiser. It calls the adapters directly instead of through reflection and caches
     * them in the fields used by the thinking, firebase and AppsFlyer specific methods. It starts
     * thinking first, hands its distinct id to dataThinkingInterface and to initAF, and then
     * starts firebase.
     */
    public void initPlatform(final Context context,
                             LizDataInitConfig dataInitConfig,
                             FatDataThinkingInterface
                                     dataThinkingInterface,
                             IntDataAFInterface dataAFInterface) {
        if (initClassNames.isEmpty()) {
            AptLog.d(TAG, "未找到当前装载数据适配器");
            return;
        }
        String distinctId = null;

        // Clearing these names makes the firebase and AppsFlyer specific methods return early for
        // the rest of the process. initClassNames is not changed, so the broadcast methods still
        // visit the firebase adapter.
        if (!dataInitConfig.isInitFirebase) {
            firebaseClassName = null;
        }
        if (!dataInitConfig.isInitAppsFlyer) {
            appsFlyerClassName = null;
        }

        if (thinkingClassName != null) {
            String thAppId = dataInitConfig.thinkingAppId;
            // A null thinking app id returns before the AppsFlyer and firebase setup, and before
            // isInited is set.
            if (thAppId == null) {
                AptLog.d(TAG, "未填写数数平台初始化参数！！！");
                return;
            }

            thinkingObjet = WThinkingDataAdapter.getInstance();
            // This call sits outside any try, so an exception from initSS reaches the caller and
            // the later steps do not run.
            distinctId = thinkingObjet.initSS(context, thAppId);

            isInited = true;
            AptLog.d(TAG, "数数初始化成功");


        }
        thdistinctId = distinctId;

        // The callback receives the id even when it is null, for example when the thinking class
        // name is null.
        if (dataThinkingInterface != null) {
            dataThinkingInterface.getDistinctId(distinctId);
        }

        if (appsFlyerClassName != null) {
            // Returning here skips the firebase setup; isInited is already true if the thinking
            // step ran.
            if (dataAFInterface == null) {
                AptLog.d(TAG, "未添加AF平台初始化监听对象IntDataAFInterface");
                return;
            }
            String afAppId = dataInitConfig.appsflyerAppId;
            if (afAppId == null) {
                AptLog.d(TAG, "未填写AppsFlyer平台初始化参数！！！");
                return;
            }

            appsFlyerObjet = PaAppsFlyerDataAdapter.getInstance();
            // The thinking distinct id is passed along, so AppsFlyer is started after the thinking
            // step and with its result.
            appsFlyerObjet.initAF(context, afAppId, distinctId, dataAFInterface);

            isInited = true;

        }

        if (firebaseClassName != null) {
            // A firebase setup failure is caught and logged, so it cannot stop the final isInited
            // assignment.
            try {
                firebaseObjet = SFireBaseDataAdapter.getInstance();
                firebaseObjet.initSDK(context, dataInitConfig);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i(TAG, ex.getMessage());
            }

        }

        isInited = true;
    }

    /**
     * Deprecated broadcast that looks up each listed adapter by reflection on every call and
     * passes the event to those implementing ADataFuncMediation. It does nothing until one
     * initPlatform has set isInited.
     */
    @Deprecated
    public void eventTracking(String eventName, Map<String, Object> eventValue) {
        if (!isInited) {
            AptLog.i("数据模块未初始化！！！");
            return;
        }
        try {
            if (initClassNames.isEmpty()) {
                AptLog.d(TAG, "未找到当前装载数据适配器");
                return;
            }
            Iterator<String> iterator = initClassNames.iterator();

            while (iterator.hasNext()) {
                String className = iterator.next();
                Class cl;

                try {
                    cl = Class.forName(className);
                    Method method = cl.getDeclaredMethod("getInstance");
                    Object objet = null;
                    try {
                        objet = method.invoke(null);
                    } catch (Throwable ex) {
                        Log.i(TAG, ex.getLocalizedMessage());

                    }
                    if (objet != null) {
                        if (objet instanceof ADataFuncMediation) {
                            ((ADataFuncMediation) objet).eventTracking(eventName, eventValue);
                        }

                    }
                } catch (Exception ex) {

                    // A failure with one adapter is logged and the loop goes on to the next.
                    ex.printStackTrace();
                    Log.i(TAG, ex.getMessage());

                }
            }
        } catch (Exception ex) {
            Log.i(TAG, ex.getLocalizedMessage());

        }

    }

    /**
     * Sends the properties to every listed adapter that implements ADataFuncMediation, fetched
     * afresh through getInstance. Unlike eventTracking it does not check isInited.
     */
    public void setSuperProperties(Map<String, Object> properties) {
        if (initClassNames.isEmpty()) {
            AptLog.d(TAG, "未找到当前装载数据适配器");
            return;
        }
        Iterator<String> iterator = initClassNames.iterator();

        while (iterator.hasNext()) {
            String className = iterator.next();
            Class cl;

            try {
                cl = Class.forName(className);
                Method method = cl.getDeclaredMethod("getInstance");
                Object objet = null;
                try {
                    objet = method.invoke(null);
                } catch (Throwable ex) {
                    Log.i(TAG, ex.getLocalizedMessage());
                }
                if (objet != null) {
                    if (objet instanceof ADataFuncMediation) {
                        ((ADataFuncMediation) objet).setSuperProperties(properties);
                    }

                }
            } catch (Exception ex) {

                ex.printStackTrace();
                Log.i(TAG, ex.getMessage());

            }
        }
    }

    /**
     * Removes one super property key from each listed ADataFuncMediation adapter; errors are
     * logged per adapter.
     */
    public void unsetSuperProperty(String key) {
        if (initClassNames.isEmpty()) {
            AptLog.d(TAG, "未找到当前装载数据适配器");
            return;
        }
        Iterator<String> iterator = initClassNames.iterator();

        while (iterator.hasNext()) {
            String className = iterator.next();
            Class cl;

            try {
                cl = Class.forName(className);
                Method method = cl.getDeclaredMethod("getInstance");
                Object objet = null;
                try {
                    objet = method.invoke(null);
                } catch (Throwable ex) {
                    Log.i(TAG, ex.getLocalizedMessage());

                }
                if (objet != null) {
                    if (objet instanceof ADataFuncMediation) {
                        ((ADataFuncMediation) objet).unsetSuperProperty(key);
                    }


                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i(TAG, ex.getMessage());

            }
        }
    }

    /**
     * Clears the super properties of each listed ADataFuncMediation adapter. Like
     * setSuperProperties it does not depend on initPlatform having run.
     */
    public void clearSuperProperties() {
        if (initClassNames.isEmpty()) {
            AptLog.d(TAG, "未找到当前装载数据适配器");
            return;
        }
        Iterator<String> iterator = initClassNames.iterator();

        while (iterator.hasNext()) {
            String className = iterator.next();
            Class cl;

            try {
                cl = Class.forName(className);
                Method method = cl.getDeclaredMethod("getInstance");
                Object objet = null;
                try {
                    objet = method.invoke(null);
                } catch (Throwable ex) {
                    Log.i(TAG, ex.getLocalizedMessage());

                }
                if (objet != null) {
                    if (objet instanceof ADataFuncMediation) {
                        ((ADataFuncMediation) objet).clearSuperProperties();
                    }


                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i(TAG, ex.getMessage());

            }
        }
    }


    /**
     * Returns the cached thinking adapter, or null before the non-deprecated initPlatform has run.
     */
    public Object getThinkingObjet() {
        return thinkingObjet;
    }


    /////////////////////////////////////////////数数方法/////////////////////////////////////////////////////////////


    public void user_set(JSONObject properties) {
        // Uses the cached thinking adapter when there is one. If that call throws, it retries once
        // through the reflective execThinkingDataFunc path; with no cached adapter nothing is
        // sent.
        if (thinkingClassName == null) {
            AptLog.i(TAG, "未包含数数统计平台，此方法无效!!!");
            return;
        }
        try {
            if (thinkingObjet != null) {
                if (thinkingObjet instanceof ADataFuncMediation) {
                    thinkingObjet.user_set(properties);
                }

            }
        } catch (Exception ex) {
            AptLog.i(TAG, ex.getMessage());
            this.execThinkingDataFunc("user_set", properties);
        }
    }

    public void user_setOnce(JSONObject properties) {
        // Delegates by name, so the thinking adapter has to expose a public
        // user_setOnce(JSONObject).
        this.execThinkingDataFunc("user_setOnce", properties);
    }

    public void user_add(JSONObject properties) {
        this.execThinkingDataFunc("user_add", properties);
    }

    /**
     * Looks up a public user_unset(String) on the thinking class by reflection. A missing method
     * is logged by the outer catch, and a failing call by the inner one.
     */
    public void user_unset(String pKeyStr) {
        if (thinkingClassName == null) {
            AptLog.i(TAG, "未包含数数统计平台，此方法无效");
            return;
        }
        Class cl;
        try {
            cl = Class.forName(thinkingClassName);
            Method method = cl.getDeclaredMethod("getInstance");
            Object objet = null;
            try {
                objet = method.invoke(null);
            } catch (Throwable ex) {
                Log.i(TAG, ex.getLocalizedMessage());

            }
            if (objet != null) {
                Class[] paramTypes = new Class[]{String.class};

                method = cl.getMethod("user_unset", paramTypes);
                try {
                    method.invoke(objet, pKeyStr);
                } catch (Throwable ex) {
                    AptLog.i(TAG, "未能执行数数平台user_unset方法：" + ex.getLocalizedMessage());

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(TAG, ex.getMessage());

        }
    }

    public void user_append(JSONObject properties) {
        this.execThinkingDataFunc("user_append", properties);
    }

    /**
     * Calls the thinking adapter's public no-argument enableOpenTrack through reflection; the
     * success log is written only when the invoke returns without throwing.
     */
    public void enableOpenTrack() {
        if (thinkingClassName == null) {
            AptLog.i(TAG, "未包含数数统计平台，此方法无效");
            return;
        }
        Class cl;
        try {
            cl = Class.forName(thinkingClassName);
            Method method = cl.getDeclaredMethod("getInstance");
            Object objet = null;
            try {
                objet = method.invoke(null);
            } catch (Throwable ex) {
                Log.i(TAG, ex.getLocalizedMessage());

            }
            if (objet != null) {
                Class[] paramTypes = new Class[]{};

                method = cl.getMethod("enableOpenTrack", paramTypes);
                try {
                    method.invoke(objet);
                    AptLog.i(TAG, "数数自动上报开启成功");
                } catch (Throwable ex) {
                    AptLog.i(TAG, "未能执行数数平台enableOpenTrack方法：" + ex.getLocalizedMessage());

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(TAG, ex.getMessage());

        }
    }

    /**
     * Calls eventStart(String) on the thinking adapter singleton through reflection; errors are
     * only logged.
     */
    public void eventStart(String eventName) {
        if (thinkingClassName == null) {
            AptLog.i(TAG, "未包含数数统计平台，此方法无效");
            return;
        }
        Class cl;
        try {
            cl = Class.forName(thinkingClassName);
            Method method = cl.getDeclaredMethod("getInstance");
            Object objet = null;
            try {
                objet = method.invoke(null);
            } catch (Throwable ex) {
                Log.i(TAG, ex.getLocalizedMessage());
            }
            if (objet != null) {
                Class[] paramTypes = new Class[]{String.class};
                method = cl.getMethod("eventStart", paramTypes);
                try {
                    method.invoke(objet, eventName);
                } catch (Throwable ex) {
                    AptLog.i(TAG, "未能执行数数平台eventStart方法：" + ex.getLocalizedMessage());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(TAG, ex.getMessage());

        }
    }

    /**
     * Calls eventEnd(String, JSONObject) on the thinking adapter through reflection, fetching the
     * singleton again on each call.
     */
    public void eventEnd(String eventName, JSONObject properties) {
        if (thinkingClassName == null) {
            AptLog.i(TAG, "未包含数数统计平台，此方法无效");
            return;
        }
        Class cl;
        try {
            cl = Class.forName(thinkingClassName);
            Method method = cl.getDeclaredMethod("getInstance");
            Object objet = null;
            try {
                objet = method.invoke(null);
            } catch (Throwable ex) {
                Log.i(TAG, ex.getLocalizedMessage());
            }
            if (objet != null) {
                Class[] paramTypes = new Class[]{String.class, JSONObject.class};
                method = cl.getMethod("eventEnd", paramTypes);
                try {
                    method.invoke(objet, eventName, properties);
                } catch (Throwable ex) {
                    AptLog.i(TAG, "未能执行数数平台eventEnd方法：" + ex.getLocalizedMessage());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(TAG, ex.getMessage());
        }
    }


    /**
     * Generic reflective dispatcher for thinking methods that take one JSONObject. For example,
     * funcName "user_add" resolves user_add(JSONObject) on the adapter singleton and invokes it
     * with properties. An unknown name throws NoSuchMethodException, which is caught and logged.
     */
    public void execThinkingDataFunc(String funcName, JSONObject properties) {
        if (thinkingClassName == null) {
            AptLog.i(TAG, "未包含数数统计平台，此方法无效");
            return;
        }
        Class cl;
        try {
            cl = Class.forName(thinkingClassName);
            Method method = cl.getDeclaredMethod("getInstance");
            Object objet = null;
            try {
                objet = method.invoke(null);
            } catch (Throwable ex) {
                Log.i(TAG, ex.getLocalizedMessage());
            }
            if (objet != null) {
                Class[] paramTypes = new Class[]{JSONObject.class};
                method = cl.getMethod(funcName, paramTypes);
                try {
                    method.invoke(objet, properties);
                } catch (Throwable ex) {
                    AptLog.i(TAG, "未能执行数数平台" + funcName + "方法：" + ex.getLocalizedMessage());
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(TAG, ex.getMessage());
        }
    }

    /**
     * Sends through the cached firebase adapter when initPlatform has set it. Otherwise it looks
     * up a public eventTracking(String, Object) on the firebase class by reflection, so it also
     * works under the deprecated initialiser.
     */
    public void fbeventTracking(String eventName, Object eventValue) {
        if (firebaseClassName == null) {
            AptLog.i(TAG, "未包含FireBase统计平台，此方法无效!!!");
            return;
        }
        Class cl;
        try {
            if (firebaseObjet != null) {
                firebaseObjet.eventTracking(eventName, eventValue);
            } else {
                cl = Class.forName(firebaseClassName);
                Method method = cl.getDeclaredMethod("getInstance");
                Object objet = null;
                try {
                    objet = method.invoke(null);
                } catch (Throwable ex) {
                    AptLog.i(TAG, ex.getLocalizedMessage());

                }
                if (objet != null) {

                    Class[] paramTypes = new Class[]{String.class, Object.class};
                    method = cl.getMethod("eventTracking", paramTypes);
                    try {
                        method.invoke(objet, eventName, eventValue);
                    } catch (Throwable ex) {
                        AptLog.i(TAG, "未能执行FireBase平台eventTracking方法：" + ex.getLocalizedMessage());

                    }

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            AptLog.i(TAG, ex.getMessage());
        }
    }

    /**
     * Uses only the cached thinking adapter, so events sent before the non-deprecated initPlatform
     * are dropped without a log.
     */
    public void theventTracking(String eventName, JSONObject properties) {
        if (thinkingClassName == null) {
            AptLog.i(TAG, "未包含数数统计平台，此方法无效!!!");
            return;
        }
        try {
            if (thinkingObjet != null) {
                if (thinkingObjet instanceof ADataFuncMediation) {
                    thinkingObjet.eventTracking(eventName, properties);

                }

            }


        } catch (Exception ex) {
            ex.printStackTrace();
            AptLog.i(TAG, ex.getMessage());

        }
    }

    /**
     * Flushes through the cached thinking adapter and does nothing before it is cached.
     */
    public void thFlush() {
        if (thinkingClassName == null) {
            AptLog.i(TAG, "未包含数数统计平台，此方法无效!!!");
            return;
        }
        try {
            if (thinkingObjet != null) {
                if (thinkingObjet instanceof ADataFuncMediation) {
                    thinkingObjet.flush();

                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            AptLog.i(TAG, ex.getMessage());

        }
    }

    /**
     * Passes an empty sceneId, so the payload carries a "sceneID" key with an empty value. Only a
     * null sceneId in the full overload leaves that key out.
     */
    public void thadRevenue(String eventName, double revenue, String currency, String adNetworkName, String adUnitId, String adFormat, String placement, String cid, String reviewCid) {
        thadRevenue(eventName, revenue, currency, adNetworkName, adUnitId, adFormat, placement, cid, reviewCid, "");
    }

    /**
     * Builds one revenue payload with the common ad fields, then adds a nested block for the two
     * known event names. It sends the payload to the thinking adapter and, once it is initialised,
     * to HSTracker. The appLovin branch also reads and resets per-show values kept in VSPUtils, so
     * each call changes that shared state.
     */
    public void thadRevenue(String eventName, double revenue, String currency, String adNetworkName, String adUnitId, String adFormat, String placement, String cid, String reviewCid, String sceneId) {
        if (thinkingClassName == null) {
            AptLog.i(TAG, "未包含数数统计平台，此方法无效!!!");
            return;
        }
        try {
            JSONObject eventValue = new JSONObject();
            try {
                eventValue.put("revenue", revenue);
                // The currency argument is stored under the "countryCode" key.
                eventValue.put("countryCode", currency);
                eventValue.put("networkName", adNetworkName);
                eventValue.put("adUnitId", adUnitId);
                eventValue.put("adFormat", adFormat);
                eventValue.put("placement", placement);
                if (sceneId != null) {
                    eventValue.put("sceneID", sceneId);
                }
                // A null id is written as the text "null" and not omitted, so the key is present
                // in every payload.
                if (cid != null) {
                    eventValue.put("s_ad_create_id", cid);
                } else {
                    eventValue.put("s_ad_create_id", "null");
                }
                if (reviewCid != null) {
                    eventValue.put("s_ad_review_id", reviewCid);
                } else {
                    eventValue.put("s_ad_review_id", "null");
                }

                eventValue.put("s_network_state", VSPUtils.getInstance().getNetworkType());

                if ("appLovin_sdk_ad_revenue".equals(eventName)) {
                    JSONObject oblist = new JSONObject();
                    oblist.put("a1", "v3");
                    oblist.put("a2", VSPUtils.getInstance().getAdwaynum());
                    oblist.put("a3", "max");
                    oblist.put("a4", adNetworkName);
                    oblist.put("a5", adUnitId);
                    oblist.put("a6", placement);
                    oblist.put("a7", adFormat);
                    oblist.put("a8", VSPUtils.getInstance().getInterTimes());
                    oblist.put("a9", VSPUtils.getInstance().getRewardTimes());
                    // The revenue is scaled by 1000; for example, revenue 0.0025 gives 2.5.
                    oblist.put("a10", (revenue * 1000));
                    oblist.put("a11", EmmInitInfoUtils.getCountry());
                    oblist.put("a12", EmmInitInfoUtils.getModelName());
                    oblist.put("a13", VSPUtils.getInstance().getKeywords() == null ? "n" : VSPUtils.getInstance().getKeywords().toString());
                    oblist.put("a14", VSPUtils.getInstance().getLanguage());
                    oblist.put("a15", EmmInitInfoUtils.getTimezone());
                    oblist.put("a16", "9999");
                    oblist.put("a18", VSPUtils.getInstance().getsFrom());
                    // Any adFormat other than exactly "INTER" is handled as reward here and in the
                    // counters below.
                    if (StringUtils.equals("INTER", adFormat)) {
                        oblist.put("ar19", VSPUtils.getInstance().getInterPreEcpm());
                        // Each stored value is cleared right after it is read, so it goes out with
                        // only one revenue event; the ar20 to ar22 values below work the same way.
                        VSPUtils.getInstance().setInterPreEcpm("");
                    } else {
                        oblist.put("ar19", VSPUtils.getInstance().getRewardPreEcpm());
                        VSPUtils.getInstance().setRewardPreEcpm("");
                    }
                    oblist.put("ar20", VSPUtils.getInstance().getPreValue());
                    VSPUtils.getInstance().setPreValue("");
                    oblist.put("ar21", VSPUtils.getInstance().getReqId());
                    VSPUtils.getInstance().setReqId("");
                    oblist.put("ar22", VSPUtils.getInstance().getReqCode());
                    VSPUtils.getInstance().setReqCode("");

                    if (StringUtils.equals("INTER", adFormat)) {
                        interShowNum++;
                        // The bx1 to bx4 fields are added only on the first INTER show, after
                        // which the flag is set to false; later INTER events carry no bx1 to bx4.
                        if (VSPUtils.getInstance().isInterFirstShow()) {
                            oblist.put("bx1", "yes");
                            oblist.put("bx2", VSPUtils.getInstance().getBx2Inter());
                            oblist.put("bx3", VSPUtils.getInstance().getBx3Inter());
                            oblist.put("bx4", VSPUtils.getInstance().getBx4Inter());
                            VSPUtils.getInstance().setInterFirstShow(false);
                        }
                        oblist.put("bx5", VSPUtils.getInstance().getIsFirstLoadInter());
                        oblist.put("bx6", interShowNum);

                        // bx5 reports the stored first-load value, and a "yes" is changed to "no"
                        // after it is sent once.
                        if (StringUtils.equals("yes", VSPUtils.getInstance().getIsFirstLoadInter())) {
                            VSPUtils.getInstance().setIsFirstLoadInter("no");
                        }


                        // Day count below 1 gives "less_24h". After that, bx7 is
                        // "more_24h_less_10" only while the INTER count is below 11; for example,
                        // day 2 with 15 INTER times adds no bx7 key.
                        if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 1) {
                            oblist.put("bx7", "less_24h");
                        } else {
                            if (VSPUtils.getInstance().getInterTimes() < 11) {
                                oblist.put("bx7", "more_24h_less_10");
                            }
                        }
                    } else {
                        // The reward branch mirrors the INTER branch, using the reward counter,
                        // the reward first-show flag and the reward times.
                        rewardShowNum++;
                        if (VSPUtils.getInstance().isRewardFirstShow()) {
                            oblist.put("bx1", "yes");
                            oblist.put("bx2", VSPUtils.getInstance().getBx2Reward());
                            oblist.put("bx3", VSPUtils.getInstance().getBx3Reward());
                            oblist.put("bx4", VSPUtils.getInstance().getBx4Reward());
                            VSPUtils.getInstance().setRewardFirstShow(false);
                        }
                        oblist.put("bx5", VSPUtils.getInstance().getIsFirstLoadReward());
                        oblist.put("bx6", rewardShowNum);

                        if (StringUtils.equals("yes", VSPUtils.getInstance().getIsFirstLoadReward())) {
                            VSPUtils.getInstance().setIsFirstLoadReward("no");
                        }


                        if (VSPUtils.getInstance().getCurrentDaySinceInstall() < 1) {
                            oblist.put("bx7", "less_24h");
                        } else {
                            if (VSPUtils.getInstance().getRewardTimes() < 11) {
                                oblist.put("bx7", "more_24h_less_10");
                            }
                        }
                    }
                    eventValue.put("s_event_list", oblist);
                } else if ("admob_sdk_ad_revenue".equals(eventName)) {
                    // The admob block records the stored pre-ECPM as bx1 but does not clear it,
                    // unlike the appLovin branch.
                    JSONObject oblist = new JSONObject();
                    oblist.put("a1", "v1");
                    oblist.put("a2", VSPUtils.getInstance().getAdwaynum());
                    oblist.put("a3", "admob");
                    oblist.put("a4", adNetworkName);
                    oblist.put("a5", adUnitId);
                    oblist.put("a6", placement);
                    oblist.put("a7", adFormat);
                    oblist.put("a8", VSPUtils.getInstance().getInterTimes());
                    oblist.put("a9", VSPUtils.getInstance().getRewardTimes());
                    oblist.put("a10", (revenue * 1000));

                    if (StringUtils.equals("INTER", adFormat)) {
                        oblist.put("bx1", VSPUtils.getInstance().getInterPreEcpm());
                    } else {
                        oblist.put("bx1", VSPUtils.getInstance().getRewardPreEcpm());
                    }
                    eventValue.put("s_admob_list", oblist);
                }


            } catch (Exception buildEx) {
                // A failure while building the payload is itself reported as an
                // "s_app_listener_catch" event; the partly built eventValue is still sent below.
                buildEx.printStackTrace();
                try {
                    JSONObject params = new JSONObject();
                    params.put("s_stage", "revenue_failure");
                    params.put("s_catch_msg", buildEx.toString());
                    params.put("s_catch_code", "2904");
                    GlDataManager.thinking.eventTracking("s_app_listener_catch", params);
                } catch (JSONException ex) {
                    buildEx.printStackTrace();
                }
            }
            AptLog.i("上报的数据" + String.valueOf(revenue) + "/"
                    + currency + "/"
                    + adNetworkName + "/"
                    + adUnitId + "/"
                    + adFormat + "/"
                    + placement);
            theventTracking(eventName, eventValue);

            // HSTracker gets the same payload only after its SDK reports as initialised.
            if (HSTracker.isInitSdk()) {
                HSTracker.getInstance().track(eventName, eventValue);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AptLog.i(TAG, ex.getMessage());
        }


    }

    /**
     * Loads the first-open time from VSPUtils on the first call and caches it in the static field.
     * When no value is stored, the default 1 leaves the sentinel in place, so storage is read
     * again next time. An exception stores 0, which stops later reads.
     */
    public static long getInstallTime() {
        try {
            if (installTime == 1) {
                installTime = VSPUtils.getInstance().getLong("s_is_first_open_time", 1);
            }
        } catch (Exception ex) {
            installTime = 0;
        }
        return installTime;
    }


    /**
     * Returns the id cached at init when there is one. Otherwise it calls getIdentify on the
     * thinking adapter by reflection, and String.valueOf turns a null result into the text "null".
     * It returns null if the thinking class name is null or the lookup fails.
     */
    public String thDistinctId() {
        if (thinkingClassName == null) {
            AptLog.i(TAG, "未包含数数统计平台，此方法无效!!!");
            return null;
        }
        if (thdistinctId != null) {
            return thdistinctId;
        }
        Class cl;
        try {
            cl = Class.forName(thinkingClassName);
            Method method = cl.getDeclaredMethod("getInstance");
            Object objet = null;
            try {
                objet = method.invoke(null);
            } catch (Throwable ex) {
                AptLog.i(TAG, ex.getLocalizedMessage());

            }
            if (objet != null) {
                Class[] paramTypes = new Class[]{};

                method = cl.getMethod("getIdentify", paramTypes);
                try {

                    return String.valueOf(method.invoke(objet));


                } catch (Throwable ex) {
                    AptLog.i(TAG, "未能执行数数平台getIdentify方法：" + ex.getLocalizedMessage());

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AptLog.i(TAG, ex.getMessage());

        }
        return null;
    }

    /**
     * Uses only the cached AppsFlyer adapter, so before the non-deprecated initPlatform, or after
     * isInitAppsFlyer was false, nothing is sent.
     */
    public void afeventTracking(String eventName, Map<String, Object> eventValue) {
        if (appsFlyerClassName == null) {
            AptLog.i(TAG, "未包含AppsFlyer统计平台，此方法无效!!!");
            return;
        }
        try {
            if (appsFlyerObjet != null) {
                if (appsFlyerObjet instanceof ADataFuncMediation) {
                    appsFlyerObjet.eventTracking(eventName, eventValue);

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AptLog.i(TAG, ex.getMessage());

        }

    }

    /**
     * Passes the revenue data straight to the cached AppsFlyer adapter's adRevenue; it does
     * nothing while that adapter is not cached.
     */
    public void afAdRevenue(Map<String, String> map, String paramString, double paramDouble) {
        if (appsFlyerClassName == null) {
            AptLog.i(TAG, "未包含AppsFlyer统计平台，此方法无效!!!");
            return;
        }
        try {
            if (appsFlyerObjet != null) {
                appsFlyerObjet.adRevenue(map, paramString, paramDouble);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AptLog.i(TAG, ex.getMessage());

        }
    }

    /**
     * Returns a fixed version string for this module; it is not read from the adapters.
     */
    public String dataSDKVersion() {
        return "1.0.1.6";
    }
}
