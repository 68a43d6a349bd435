/*
 * Intercepts uncaught exceptions, decides whether each one is fatal, and reports it through one
 * OnCrashCatchListener. initCrashCatch keeps the main thread alive by running Looper.loop inside a
 * catching loop, and it installs a default handler for other threads; both routes feed
 * crashInterceptor. That method records, per localized message, whether the message last came from
 * the main thread and how many times it was seen. Those maps back the public query methods. The
 * class is a process-wide singleton, and initCrashCatch must run before anything is intercepted.
 */
package com.zaldetec.juggle.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CrashHelper {
    private static final String TAG = "CrashHelper";
    //同一报错的通知次数上限
    private static final int NOTIFY_COUNT = 5;


    /**
     * 记录异常是否发生在主线程
     */
    private final Map<String, Boolean> ERROR_THREAD_MAP = Collections.synchronizedMap(new HashMap<>());

    /**
     * 记录发送过的通知数量
     */
    private final Map<String, Integer> ERROR_COUNT_MAP = Collections.synchronizedMap(new HashMap<>());

    private OnCrashCatchListener mOnCrashCatchListener;
    private boolean mainThreadHasCrashed = false;

    private CrashHelper() {}

    public static CrashHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void initCrashCatch(OnCrashCatchListener onCrashCatchListener) {
        mOnCrashCatchListener = onCrashCatchListener;
        // 在主线程重新进入消息循环，拦截主线程异常
        new Handler(Looper.getMainLooper()).post(() -> {
            // Each Looper.loop call runs the main queue until a message throws. The throwable
            // leaves loop and is handed to crashInterceptor, and the while restarts the loop, so
            // later messages are still processed instead of the process ending.
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable e) {
                    crashInterceptor(Looper.getMainLooper().getThread(), e);
                }
            }
        });
        // Replaces any default handler installed earlier, and that handler is not called.
        // Exceptions from other threads arrive here, as do main-thread exceptions thrown outside
        // the nested loop.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashInterceptor(t, e));
    }

    public boolean isMainThreadHasCrashed() {
        return mainThreadHasCrashed;
    }

    public boolean isErrorOnMainThread(String localMsg) {
        return Boolean.TRUE.equals(ERROR_THREAD_MAP.get(localMsg));
    }

    /**
     * Unlike the private overload that takes a Throwable, this only tells whether a message has
     * been recorded at all, on either thread.
     */
    public boolean isHandledException(String exceptionMessage) {
        return ERROR_THREAD_MAP.containsKey(exceptionMessage);
    }

    /**
     * 判断当前异常是否还需要通知
     */
    public boolean isExceptionNeedNotify(String localMsg) {
        // True until five occurrences of the message have been counted; from then on the stored
        // count is 5 or more and this returns false.
        Integer count = ERROR_COUNT_MAP.get(localMsg);
        if (count == null) {
            count = 0;
        }
        return count < NOTIFY_COUNT;
    }

    private void crashInterceptor(Thread t, Throwable e) {
        try {
            Looper mainLooper = Looper.getMainLooper();
            // Keyed by getLocalizedMessage, so different exceptions with equal messages share one
            // entry, and the flag reflects the thread of the latest one.
            if (t == mainLooper.getThread()) {
                ERROR_THREAD_MAP.put(e.getLocalizedMessage(), true);
                // A fatal main-thread exception goes to onProcessNeedToKill and returns early. It
                // is neither counted nor reported through onCrashCatch, and mainThreadHasCrashed
                // stays unchanged.
                if (isExceptionNeedKillProcess(e)) {
                    AptLog.w(TAG, "fatal Exception" + Log.getStackTraceString(e));
                    mOnCrashCatchListener.onProcessNeedToKill(t, e);
                    return;
                }
            } else {
                ERROR_THREAD_MAP.put(e.getLocalizedMessage(), false);
            }
            Integer count = ERROR_COUNT_MAP.get(e.getLocalizedMessage());
            if (count == null) {
                count = 0;
            }

            // Counts run from 0 to 5 and stop at 6. The first five occurrences just increment. The
            // sixth sets 6 and calls onErrorHappensManyTimes once. From the seventh on, the count
            // no longer changes, while onCrashCatch still fires each time.
            if (count < NOTIFY_COUNT) {
                ERROR_COUNT_MAP.put(e.getLocalizedMessage(), count + 1);
            } else if (count == NOTIFY_COUNT) {
                ERROR_COUNT_MAP.put(e.getLocalizedMessage(), count + 1);
                mOnCrashCatchListener.onErrorHappensManyTimes(t, e);
            }

            if (mOnCrashCatchListener != null) {
                AptLog.w(TAG, "Catch crash on " +
                        (isErrorOnMainThread(e.getLocalizedMessage()) ? "MainThread" : "OtherThread")
                        + Log.getStackTraceString(e));
                mOnCrashCatchListener.onCrashCatch(t, e);
                // Set only after the listener has handled a non-fatal main-thread exception, and
                // never cleared.
                if (t == mainLooper.getThread()) {
                    mainThreadHasCrashed = true;
                }
            }

        } catch (Throwable ex) {
            // Any failure while handling is logged and swallowed, so neither the nested loop nor
            // the default handler rethrows.
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Uses the non-short-circuit | so every check runs. The result is true when the exception is
     * not on the ignorable list, or when it comes from Choreographer.doFrame or has an ANR
     * message. For example, an IllegalStateException with message "boom" is fatal. A
     * NullPointerException mentioning "null object reference" outside doFrame is not.
     */
    public boolean isExceptionNeedKillProcess(Throwable e) {
        boolean special = isChoreographerException(e) | isANR(e);
        return !isHandledException(e) | special;
    }

    /**
     * 消息为空或属于已知可忽略的系统异常
     */
    private boolean isHandledException(Throwable e) {
        // A message that StringUtils.isEmpty reports as empty counts as ignorable. Such an
        // exception is then fatal only through the Choreographer or ANR checks.
        String msg = e.getMessage();
        if (StringUtils.isEmpty(msg)) {
            return true;
        }
        return (e instanceof NullPointerException && msg.contains("null object reference"))
                || msg.contains("can't deliver broadcast")
                || (e instanceof RuntimeException && msg.contains("DeadSystemException"));
    }

    private boolean isANR(Throwable e) {
        if (e == null) {
            return false;
        }
        String msg = e.getLocalizedMessage();
        if (StringUtils.isEmpty(msg)) return false;
        return msg.startsWith("ANR");
    }

    /**
     * Scans at most the 20 outermost frames, from the last stack element inward, for text
     * containing com.google.android.gms. With 50 frames it checks indices 49 down to 30.
     */
    public boolean isGMSException(Throwable e) {
        if (e == null) {
            return false;
        }
        StackTraceElement[] elements = e.getStackTrace();
        for (int i = elements.length - 1; i > -1; i--) {
            if (elements.length - i > 20) {
                break;
            }
            StackTraceElement ele = elements[i];
            if (ele.toString().contains("com.google.android.gms")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same 20-frame bottom-up window as isGMSException. It matches only a frame whose
     * class, file and method are exactly android.view.Choreographer, Choreographer.java and
     * doFrame.
     */
    private boolean isChoreographerException(Throwable e) {
        if (e == null) {
            return false;
        }
        StackTraceElement[] stackTrace = e.getStackTrace();

        for (int i = stackTrace.length - 1; i > -1; i--) {
            if (stackTrace.length - i > 20) {
                break;
            }
            StackTraceElement element = stackTrace[i];
            if ("android.view.Choreographer".equals(element.getClassName())
                    && "Choreographer.java".equals(element.getFileName())
                    && "doFrame".equals(element.getMethodName())) {
                return true;
            }
        }

        return false;
    }

    public interface OnCrashCatchListener {
        void onCrashCatch(Thread t, Throwable e);

        void onProcessNeedToKill(Thread t, Throwable e);

        void onErrorHappensManyTimes(Thread t, Throwable e);
    }

    /**
     * The holder's class initialization creates the single instance on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final CrashHelper INSTANCE = new CrashHelper();
    }
}
