package com.calvito.bcywebview.utils.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the process, made on first use from the application context.
 */
public class RequestQueueHolder {
    private static RequestQueue queue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public static RequestQueue get(Context context) {
        return getRequestQueue(context);
    }
}
