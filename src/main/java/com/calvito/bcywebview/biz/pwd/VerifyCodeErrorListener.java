package com.calvito.bcywebview.biz.pwd;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/** The recovery code check failed on the network: told, and another check may go. */
public class VerifyCodeErrorListener implements Response.ErrorListener {
    private final FindPwdStep2Activity activity;

    public VerifyCodeErrorListener(FindPwdStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.requesting = false;
        MyToast.show(activity, activity.getString(R.string.bcy_net_error));
    }
}
