package com.calvito.bcywebview.biz.detail;

import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.http.VolleyResult;
import com.pingplusplus.android.Pingpp;

import org.json.JSONObject;

/**
 * The created charge of a payment started on DetailActivity: its order goes to the payment SDK; a refused answer
 * is shown by the answer check.
 */
public class ChargeResultListener extends VolleyResult {
    private final DetailActivity activity;

    public ChargeResultListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handlerResult(String data) {
        if (!ResponseChecker.check(data, activity)) {
            return;
        }
        try {
            Pingpp.createPayment(activity, new JSONObject(data).getString("data"));
        } catch (Exception ignored) {
        }
    }
}
