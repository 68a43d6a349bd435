/*
 * Singleton ActivityLifecycleCallbacks that counts started activities and caches live activities
 * by hashCode through weak references. It remembers the last resumed or paused non-finishing
 * activity and forwards each lifecycle event to registered ActivityStatsCallBack listeners. From
 * these counts it derives app-level events: onAppInit fires at most once per process, on a resume
 * when exactly one activity is cached. onAppExit fires on each destroy that leaves no cached
 * activity and a zero foreground count. Listener lists are copy-on-write, so listeners may be
 * added while events are being dispatched.
 */
package com.hs.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.hs.utils.log.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CommonActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "Lifecycle";
    /**
     * Static and never reset, so onAppInit listeners are notified once per process even if the
     * cache returns to one activity later.
     */
    private static final AtomicBoolean hasExeFirstInit = new AtomicBoolean(false);
    private static final List<ActivityStatsCallBack> sActivityCallBack = new CopyOnWriteArrayList<>();
    private static final List<AppStatusCallBack> sAppExitCallBack = new CopyOnWriteArrayList<>();
    private static volatile CommonActivityLifecycle sInstance = null;
    /**
     * Started minus stopped activities, so isForeground reports false once every started activity
     * has stopped.
     */
    private static int sStartedActivityCount = 0;
    /**
     * Entries are added on create and on resume and removed only on destroy. The weak reference
     * does not keep an activity alive, but its entry stays until onActivityDestroyed runs.
     */
    protected final Map<String, WeakReference<Activity>> sActivityCache = new ConcurrentHashMap<>();
    /**
     * Clamped at zero in onActivityStopped, unlike sStartedActivityCount, so a stop with no
     * matching start leaves it at 0.
     */
    private final AtomicInteger foregroundActivityCount = new AtomicInteger();
    /**
     * register uses compare-and-set on this flag, so registerActivityLifecycleCallbacks runs only
     * for the first call.
     */
    public AtomicBoolean hasInitializedLifecycle = new AtomicBoolean(false);
    private WeakReference<Activity> mCurrentActivity;

    private CommonActivityLifecycle() {
    }

    public static CommonActivityLifecycle getInstance() {
        // Double-checked locking on the volatile sInstance creates exactly one instance even when
        // threads race on the first call.
        if (sInstance == null) {
            synchronized (CommonActivityLifecycle.class) {
                if (sInstance == null) {
                    sInstance = new CommonActivityLifecycle();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加生命周期回调
     */
    public void addActivityStatsCallBack(ActivityStatsCallBack listener) {
        sActivityCallBack.add(listener);
    }

    /**
     * 添加onAppInit\\onAppExit回调
     */
    public void addAppExitCallBack(AppStatusCallBack listener) {
        sAppExitCallBack.add(listener);
    }

    private static String getActivityId(Activity activity) {
        // A null activity maps to "", which setActivity treats as empty and never caches.
        return String.valueOf((activity == null ? "" : activity.hashCode()));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.v(TAG, "onActivityCreated: " + sActivityCache.size() + ", " + activity.getClass().getName());
        // The activity is cached at creation, so the cache size already counts it when
        // onActivityActive checks for the first resume.
        setActivity(activity);
        for (ActivityStatsCallBack callBack : sActivityCallBack) {
            callBack.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStartedActivityCount = sStartedActivityCount + 1;
        Logger.v(TAG, "onActivityStarted: " + sActivityCache.size() + ", " + activity.getClass().getName());
        foregroundActivityCount.incrementAndGet();
        for (ActivityStatsCallBack callBack : sActivityCallBack) {
            callBack.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        Logger.v(TAG, "onActivityResumed: " + sActivityCache.size() + ", " + activity.getClass().getName());
        setCurrentActivity(activity);
        onActivityActive(activity);
        for (ActivityStatsCallBack callBack : sActivityCallBack) {
            callBack.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing also updates the current activity, so a paused but not finishing activity is
        // still returned by getRunningTopActivity.
        setCurrentActivity(activity);
        for (ActivityStatsCallBack callBack : sActivityCallBack) {
            callBack.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sStartedActivityCount = sStartedActivityCount - 1;
        if (foregroundActivityCount.decrementAndGet() < 0) {
            foregroundActivityCount.set(0);
        }
        Logger.v(TAG, "onActivityStopped: " + sActivityCache.size() + ", " + activity.getClass().getName() + " foregroundCount = " + foregroundActivityCount.get());
        for (ActivityStatsCallBack callBack : sActivityCallBack) {
            callBack.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.v(TAG, "onActivityDestroyed: " + sActivityCache.size() + ", " + activity.getClass().getName());
        // Removal happens before doExit. For example, when the last activity is destroyed after
        // its stop, the cache goes from 1 to 0 with a foreground count of 0, so onAppExit fires.
        sActivityCache.remove(getActivityId(activity));
        for (ActivityStatsCallBack callBack : sActivityCallBack) {
            callBack.onActivityDestroyed(activity);
        }
        doExit();
    }

    public void register(Application application) {
        if (!hasInitializedLifecycle.compareAndSet(false, true)) {
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 获取当前栈顶activity
     *
     * @return 栈顶activity
     */
    public Activity getRunningTopActivity() {
        // Returns null when nothing is set yet or when the referenced activity has been
        // garbage-collected.
        if (mCurrentActivity != null && mCurrentActivity.get() != null) {
            return mCurrentActivity.get();
        }
        return null;
    }

    public boolean isAppInBackground() {
        // Reports background whenever no started activity remains; before any activity starts,
        // this is true.
        return foregroundActivityCount.get() <= 0;
    }

    private void onActivityActive(Activity activity) {
        setActivity(activity);
        // With one launched activity, the cache size is 1 on its first resume, so isFirstInit is
        // true; the AtomicBoolean in onAppInit blocks later repeats.
        boolean isFirstInit = foregroundActivityCount.get() >= 0 && sActivityCache.size() == 1;
        Logger.v(TAG, "#onActivityActive: isFirstInit = " + isFirstInit + " foregroundCount = " + foregroundActivityCount.get());
        if (isFirstInit) {
            onAppInit(activity);
        }
    }

    private void doExit() {
        // Same condition as shouldAppExit, evaluated after each destroy, so onAppExit can fire
        // again if the app later reopens and empties once more.
        boolean shouldAppExit = (foregroundActivityCount.get() == 0) && (sActivityCache.size() == 0);
        Logger.v(TAG, "doExit: shouldAppExit = " + shouldAppExit + " foregroundCount = " + foregroundActivityCount.get());
        if (shouldAppExit) {
            onAppExit();
        }
    }

    public boolean shouldAppExit() {
        return (foregroundActivityCount.get() == 0) && (sActivityCache.size() == 0);
    }

    public int getRunningActivityCount() {
        return sActivityCache.size();
    }

    private void setActivity(Activity activity) {
        String activityId = getActivityId(activity);
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        // Keeps the first reference stored for an id; later calls for the same activity do not
        // replace it.
        if (!sActivityCache.containsKey(activityId)) {
            sActivityCache.put(activityId, new WeakReference<>(activity));
        }
    }

    public void setCurrentActivity(Activity activity) {
        if (activity != null) {
            // A finishing activity never becomes current, so the previous reference stays in
            // place.
            if (!activity.isFinishing()) {
                mCurrentActivity = new WeakReference<>(activity);
            }
        }
    }

    private void onAppInit(Activity activity) {
        Logger.v(TAG, "#onAppInit: hasExeFirstInit = " + hasExeFirstInit.get());
        if (!hasExeFirstInit.compareAndSet(false, true)) {
            return;
        }
        for (AppStatusCallBack callBack : sAppExitCallBack) {
            callBack.onAppInit(activity);
        }
    }

    private void onAppExit() {
        for (AppStatusCallBack callBack : sAppExitCallBack) {
            callBack.onAppExit();
        }
    }

    public boolean isForeground() {
        // Uses the unclamped started count, whereas isAppInBackground uses the clamped foreground
        // counter.
        return sStartedActivityCount > 0;
    }

    /**
     * Listeners get onAppInit with the first resumed activity and onAppExit each time the last
     * cached activity is destroyed.
     */
    public interface AppStatusCallBack {
        void onAppInit(Activity activity);

        void onAppExit();
    }

    public interface ActivityStatsCallBack {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(final Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityDestroyed(Activity activity);
    }
}
