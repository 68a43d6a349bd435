package com.a.a.a.a.h.task;

import org.json.JSONObject;

/**
 * A report request to the measurement channels.
 */
public class ReportRequest {

    /**
     * Kept across the tasks of one request: the last payload published, to which the next one is
     * compared.
     */
    public static class ReportParams {
        private JSONObject lastPayload;

        public JSONObject getLastPayload() {
            return lastPayload;
        }

        public void setLastPayload(JSONObject lastPayload) {
            this.lastPayload = lastPayload;
        }
    }
}
