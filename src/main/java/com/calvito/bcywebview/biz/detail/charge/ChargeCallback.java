package com.calvito.bcywebview.biz.detail.charge;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.design.toast.MyToast;
import com.pingplusplus.android.Pingpp;

import org.json.JSONObject;

/**
 * The created charge: the screen keeps it (its order number is checked after paying) and hands it to the payment
 * SDK; a refused answer is shown by the answer check, a failed request by a toast.
 */
public class ChargeCallback implements Response.Listener<String>, Response.ErrorListener {
    private final ChargeSelectActivity activity;

    public ChargeCallback(ChargeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.loadingDialog.dismiss();
        if (!ResponseChecker.check(response, activity)) {
            return;
        }
        try {
            activity.orderInfo = new JSONObject(response).getString("data");
        } catch (Exception e) {
            MyToast.show(activity, activity.getString(R.string.network_error));
            return;
        }
        Pingpp.createPayment(activity, activity.orderInfo);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismiss();
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
