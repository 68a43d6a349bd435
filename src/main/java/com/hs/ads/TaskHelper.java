package com.hs.ads;

import android.os.Handler;
import android.os.Looper;

import com.hs.utils.log.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs {@link Task}s: execute on a worker pool, then callBack on the main looper.
 */
public class TaskHelper {
    private static final String TAG = "TaskHelper";
    private static final TaskHelper sInstance = new TaskHelper();

    private final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(4);

    public static TaskHelper getInstance() {
        return sInstance;
    }

    public void run(Task task) {
        run(task, 0);
    }

    /**
     * Runs the task after the given delay in milliseconds.
     */
    public void run(Task task, long delayMillis) {
        mExecutor.schedule(() -> {
            Exception error = null;
            try {
                task.execute();
            } catch (Exception e) {
                Logger.w(TAG, e);
                error = e;
            }
            final Exception result = error;
            new Handler(Looper.getMainLooper()).post(() -> task.callBack(result));
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
