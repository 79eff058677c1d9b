package com.calvito.bcywebview.utils.http;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * A Volley request whose answer is the response body as text; POST params go in the form body.
 */
public class ApiRequest extends Request<String> implements Response.ErrorListener {
    /** The app's version name, set at start. */
    public static String versionName;

    private final Response.Listener listener;
    private final Map<String, String> params;
    private Response.ErrorListener wrappedErrorListener;

    public ApiRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(method, url, null, listener, errorListener);
    }

    public ApiRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    /**
     * The legacy screens' form: a POST to url with params whose errors go to the given error
     * listener, also when this request is handed to another as its error listener. The two
     * listeners come in either order.
     */
    public ApiRequest(Object first, Object second, String url, Context context, Map<String, String> params) {
        this(Method.POST, url, params,
                (Response.Listener) (first instanceof Response.Listener ? first : second), null);
        wrappedErrorListener = (Response.ErrorListener) (first instanceof Response.Listener ? second : first);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (wrappedErrorListener != null) {
            wrappedErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (wrappedErrorListener != null) {
            onErrorResponse(error);
        } else {
            super.deliverError(error);
        }
    }

    /** Params with no value (a signed-out user's token) are left out, as Volley refuses them. */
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
        HttpRequest.deliver(listener, response);
    }
}
