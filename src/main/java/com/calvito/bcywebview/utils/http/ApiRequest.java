package com.calvito.bcywebview.utils.http;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * A Volley request whose answer is the response body as text; POST params go in the form body: the form request
 * HttpRequest, with the legacy screens' error-listener form below.
 */
public class ApiRequest extends HttpRequest implements Response.ErrorListener {
    /** The app's version name, set at start. */
    public static String versionName;

    private Response.ErrorListener wrappedErrorListener;

    public ApiRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(method, url, null, listener, errorListener);
    }

    public ApiRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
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
}
