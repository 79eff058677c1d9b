package com.calvito.bcywebview.biz.detail.charge;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.design.toast.MyToast;

/**
 * The paid order's check: once the server confirms it, the screen closes with RESULT_OK for its caller; a refused
 * answer is shown by the answer check, a failed request by a toast.
 */
public class OrderCallback implements Response.Listener<String>, Response.ErrorListener {
    private final ChargeSelectActivity activity;

    public OrderCallback(ChargeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseChecker.check(response, activity)) {
            activity.setResult(Activity.RESULT_OK);
            activity.closeWithAnim();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
