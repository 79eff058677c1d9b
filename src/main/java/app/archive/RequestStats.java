package app.archive;

import android.util.Log;

/**
 * Logs the request clients' requests, answers and failures (with the log id header each answer carried).
 */
public final class RequestStats {
    private static final String TAG = "RequestStats";

    private RequestStats() {
    }

    public static final class RequestRecorder {
        private long startTime;

        public void onRequestStart(String url) {
            startTime = System.currentTimeMillis();
        }

        public void onResponse(String logId, int code) {
            Log.d(TAG, "answer " + code + " after " + (System.currentTimeMillis() - startTime) + " ms, log id " + logId);
        }

        public void onFailure(String logId, int code) {
            Log.d(TAG, "failure " + code + " after " + (System.currentTimeMillis() - startTime) + " ms, log id " + logId);
        }
    }
}
