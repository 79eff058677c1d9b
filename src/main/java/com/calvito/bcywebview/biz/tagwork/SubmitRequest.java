package com.calvito.bcywebview.biz.tagwork;

import android.content.Context;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.HttpRequest;

import java.util.Map;

/**
 * The tag manager's save: a form request of the given params, its answer to the listener, its failure to the error
 * listener.
 */
class SubmitRequest extends HttpRequest {

    SubmitRequest(Context context, int method, String url, Response.Listener listener,
            Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, params, listener, errorListener);
    }
}
