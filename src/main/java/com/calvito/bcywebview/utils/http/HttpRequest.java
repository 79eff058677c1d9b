package com.calvito.bcywebview.utils.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * The legacy screens' form request: the params with a value go in the form body, the answer is the body as
 * text, or as a JSONObject to a listener whose onResponse takes one.
 */
public class HttpRequest extends Request<String> {
    private final Response.Listener listener;
    private final Map<String, String> params;

    public HttpRequest(int method, String url, Map<String, String> params, Response.Listener listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    /** The params that have a value: a signed-out user's token, for one, is left out rather than failing the form. */
    @Override
    protected Map<String, String> getParams() {
        if (params == null || !params.containsValue(null)) {
            return params;
        }
        Map<String, String> given = new java.util.HashMap<>(params);
        given.values().removeIf(java.util.Objects::isNull);
        return given;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        return Response.success(new String(response.data, Charset.forName(charset)),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        deliver(listener, getErrorListener(), response);
    }

    static void deliver(Response.Listener listener, String response) {
        deliver(listener, null, response);
    }

    private static void deliver(Response.Listener listener, Response.ErrorListener errorListener,
            String response) {
        if (listener == null) {
            return;
        }
        try {
            listener.getClass().getMethod("onResponse", JSONObject.class);
        } catch (NoSuchMethodException e) {
            listener.onResponse(response);
            return;
        }
        try {
            listener.onResponse(new JSONObject(response));
        } catch (JSONException e) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new ParseError(e));
                return;
            }
            listener.onResponse(new JSONObject());
        }
    }
}
