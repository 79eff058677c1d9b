package com.calvito.bcywebview.utils.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A thread list's answer, before the list's own listener: an answer that is no JSON (a page cut off on the way)
 * sends the list's request once more; any other answer goes to the list's listener. (The context and the
 * key the callers hand in are not needed for that.)
 */
public class ThreadListErrorListener implements Response.Listener<String> {
    private final RequestQueue queue;
    private final Response.Listener<String> listener;
    private final ApiRequest originRequest;
    private boolean resent;

    public ThreadListErrorListener(Context context, RequestQueue queue, Response.Listener<String> listener,
            ApiRequest originRequest, String key) {
        this.queue = queue;
        this.listener = listener;
        this.originRequest = originRequest;
    }

    @Override
    public void onResponse(String response) {
        try {
            new JSONObject(response);
        } catch (Exception e) {
            if (!resent) {
                resent = true;
                queue.add(originRequest);
                return;
            }
        }
        listener.onResponse(response);
    }
}
