package com.calvito.bcywebview.utils.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import okhttp3.HttpUrl;

/**
 * The one Volley queue of the process, made on first use from the application context. Like the
 * rest of the network layer it only talks to this machine: a URL whose host is not 127.0.0.1 or
 * localhost goes to the server named by the system property "ttnet.server" (default
 * http://127.0.0.1:8080), keeping its path and query.
 */
public class RequestQueueHolder {
    private static RequestQueue queue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(RequestQueueHolder::route));
        }
        return queue;
    }

    public static RequestQueue get(Context context) {
        return getRequestQueue(context);
    }

    public static RequestQueue getQueue(Context context) {
        return getRequestQueue(context);
    }

    static String route(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        if ("127.0.0.1".equals(parsed.host()) || "localhost".equals(parsed.host())) {
            return url;
        }
        HttpUrl server = HttpUrl.get(System.getProperty("ttnet.server", "http://127.0.0.1:8080"));
        return parsed.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }
}
