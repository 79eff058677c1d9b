package com.calvito.bcywebview.utils.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.calvito.bcywebview.base.helper.user.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' user requests, in their Volley form; each asks the path the tree's own request for the same
 * job asks (BCYUserApi).
 */
public class ApiClient {
    private static final String HOST = "https://api.appservice.example";

    /** One page ("p", from 1) of an older list at the given address, asked with the user's token. */
    public static void requestPage(Context context, RequestQueue queue, Response.Listener<String> listener,
            Response.ErrorListener errorListener, int page, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getCurrentUser(context).getToken());
        params.put("p", String.valueOf(page));
        queue.add(new HttpRequest(Request.Method.POST, url, params, listener, errorListener));
    }

    /** A user's profile: the tree's user detail request ("/apiv2/user/detail"), answered as its JSON text. */
    public static void getUserDetail(Context context, RequestQueue queue, Response.Listener<String> listener,
            Response.ErrorListener errorListener, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("session_key", UserManager.getCurrentUser(context).getToken());
        queue.add(new HttpRequest(Request.Method.POST, HOST + "/apiv2/user/detail", params, listener, errorListener));
    }

    /** A group question with its group: the tree's group detail request ("/apiv2/group/detail"), by the group's id. */
    public static void requestGaskDetail(Context context, RequestQueue queue, Response.Listener<String> listener,
            Response.ErrorListener errorListener, String gid) {
        queue.add(new HttpRequest(Request.Method.POST, HOST + "/apiv2/group/detail", groupParams(context, gid), listener,
                errorListener));
    }

    /** Deleting a group question: the tree's group delete request ("/api/group/delGroup"). */
    public static void deleteGask(Context context, RequestQueue queue, Response.Listener<String> listener,
            Response.ErrorListener errorListener, String gid) {
        queue.add(new HttpRequest(Request.Method.POST, HOST + "/api/group/delGroup", groupParams(context, gid), listener,
                errorListener));
    }

    private static Map<String, String> groupParams(Context context, String gid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("session_key", UserManager.getCurrentUser(context).getToken());
        return params;
    }
}
