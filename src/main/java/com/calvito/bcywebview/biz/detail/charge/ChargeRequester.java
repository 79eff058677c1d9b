/*
 * Builds the parameter maps for the rank, charge creation and order check requests, and sends each
 * through one post helper. Rank and charge requests start from the item's post id, author uid and
 * post type, while the order check sends only the order number. Each adds the login token when a
 * user is logged in, and each callback serves as both listener and error listener.
 */
package com.calvito.bcywebview.biz.detail.charge;

import android.content.Context;

import com.android.volley.Request;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.ChargeItem;

import java.util.HashMap;

/**
 * The charge screens' requests, each a form POST under the legacy "api/" base, its path read from the member's name;
 * each callback takes the answer and the error.
 */
public class ChargeRequester {
    private static final String BASE = "https://api.app.example/api/";

    private final Context context;

    public ChargeRequester(Context context) {
        this.context = context;
    }

    /** A page of the item's feeders (the rank screen's list, and the older detail screens' top feeders). */
    public <C extends com.android.volley.Response.Listener<String> & com.android.volley.Response.ErrorListener> void loadRank(
            C callback, ChargeItem item, int page) {
        HashMap<String, String> params = itemParams(item);
        // The page goes as text; the rank screen's pull-to-refresh sends 1 for the first page.
        params.put("p", String.valueOf(page));
        post("charge/loadRank", params, callback, callback);
    }

    public void createCharge(ChargeCallback callback, ChargeItem item) {
        HashMap<String, String> params = itemParams(item);
        // Here charge_type is the item's own value, while ChargeTools puts a unit count under the
        // same key.
        params.put("charge_type", item.getCharge_type());
        post("charge/createCharge", params, callback, callback);
    }

    public void checkOrder(OrderCallback callback, String orderNo) {
        HashMap<String, String> params = new HashMap<>();
        putToken(params);
        params.put("order_no", orderNo);
        post("charge/checkOrder", params, callback, callback);
    }

    private HashMap<String, String> itemParams(ChargeItem item) {
        HashMap<String, String> params = new HashMap<>();
        putToken(params);
        params.put("post_id", item.getPost_id());
        params.put("post_uid", item.getPost_uid());
        params.put("post_type", item.getPost_type());
        return params;
    }

    private void putToken(HashMap<String, String> params) {
        // When logged out, no token key is put at all, so the request goes without one.
        if (UserManager.isLogin(context)) {
            params.put("token", UserManager.getCurrentUser(context).getToken());
        }
    }

    private void post(String path, HashMap<String, String> params, com.android.volley.Response.Listener<String> listener,
            com.android.volley.Response.ErrorListener errorListener) {
        // Drops item fields that are null, for example a missing post_uid, so no null value is
        // handed to HttpRequest.
        params.values().removeIf(value -> value == null);
        RequestQueueProvider.getRequestQueue(context)
                .add(new HttpRequest(Request.Method.POST, BASE + path, params, listener, errorListener));
    }
}
