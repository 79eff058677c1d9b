/*
 * Hands out the process's one shared Volley queue: every method, whatever its name, returns what
 * RequestQueueHolder.getRequestQueue gives for the context, so all callers end up on the same
 * queue.
 */
package com.calvito.bcywebview.utils.http;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * The legacy screens' way to the process's Volley queue (RequestQueueHolder's).
 */
public class RequestQueueProvider {
    public static RequestQueue getRequestQueue(Context context) {
        return RequestQueueHolder.getRequestQueue(context);
    }

    public static RequestQueue getQueue(Context context) {
        return getRequestQueue(context);
    }

    public static RequestQueue get(Context context) {
        return getRequestQueue(context);
    }

    /**
     * Builds nothing new; it returns the shared queue like the others.
     */
    public static RequestQueue newQueue(Context context) {
        return getRequestQueue(context);
    }

    public static RequestQueue a(Context context) {
        return getRequestQueue(context);
    }
}
