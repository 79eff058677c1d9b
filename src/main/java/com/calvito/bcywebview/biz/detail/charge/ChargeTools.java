package com.calvito.bcywebview.biz.detail.charge;

import android.content.Context;

import com.android.volley.Request;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.VolleyResult;

import de.greenrobot.daoexample.model.ChargeItem;

import java.util.HashMap;
import java.util.Map;

/**
 * A support payment for a post straight from its page: the charge is created as the charge screen creates it
 * (charge/createCharge, the count of units as its charge_type) and its answer goes to the listener, which hands
 * the order to the payment SDK.
 */
public class ChargeTools {
    private final Context context;

    public ChargeTools(Context context) {
        this.context = context;
    }

    public void pay(VolleyResult listener, ChargeItem item, int count) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.isLogin(context) ? UserManager.getCurrentUser(context).getToken() : null);
        params.put("post_id", item.getPost_id());
        params.put("post_uid", item.getPost_uid());
        params.put("post_type", item.getPost_type());
        params.put("charge_type", String.valueOf(count));
        RequestQueueHolder.getQueue(context).add(new HttpRequest(Request.Method.POST,
                "https://api.app.example/api/charge/createCharge", params, listener, listener));
    }
}
