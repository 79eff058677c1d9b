package com.calvito.bcywebview.utils.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The older screens' answer callback: the answer's text goes to handlerResult; a failed request hands it the
 * error's text instead, which reads as no answer (it is no JSON).
 */
public abstract class VolleyResult implements Response.Listener<String>, Response.ErrorListener {
    public abstract void handlerResult(String data);

    @Override
    public void onResponse(String response) {
        handlerResult(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handlerResult(String.valueOf(error));
    }
}
