package com.bytedance.im.core.metric;

import android.util.Log;

import com.bytedance.im.core.internal.queue.ErrorFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the IM SDK's request metrics (not in the tree): each outcome goes to the log; nothing
 * is sent.
 */
public class RequestMetric {
    private static final String TAG = "IMRequestMetric";

    private final ErrorFactory item;
    private final boolean success;
    private final Map<String, Object> params = new LinkedHashMap<>();

    private RequestMetric(ErrorFactory item, boolean success) {
        this.item = item;
        this.success = success;
    }

    public static RequestMetric create(ErrorFactory item, boolean success) {
        return new RequestMetric(item, success);
    }

    public RequestMetric put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public void report() {
        Log.i(TAG, "seq=" + item.getSequenceId() + " success=" + success + " status=" + item.getStatusCode() + " " + params);
    }

    public static void reportException(Exception e) {
        Log.e(TAG, "callback failed", e);
    }
}
