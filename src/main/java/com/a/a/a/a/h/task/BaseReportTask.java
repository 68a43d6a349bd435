package com.a.a.a.a.h.task;

import android.os.AsyncTask;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * A report task: builds its payload in the background, then delivers it on the main thread to
 * the measurement channels named in platforms. limiter keeps the last payload between tasks.
 */
public abstract class BaseReportTask extends AsyncTask<Object, Void, String> {
    protected final ReportRequest.ReportParams limiter;
    protected final HashSet<String> platforms;
    protected final JSONObject payload;
    protected final long time;

    public BaseReportTask(ReportRequest.ReportParams reportParams, HashSet<String> platforms, JSONObject payload, long time) {
        this.limiter = reportParams;
        this.platforms = platforms;
        this.payload = payload;
        this.time = time;
    }

    /**
     * Called with the result once the subclass has published it; the task ends here.
     */
    protected void deliverResult(String payload) {
    }
}
