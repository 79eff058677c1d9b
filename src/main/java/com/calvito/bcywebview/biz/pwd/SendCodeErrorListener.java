package com.calvito.bcywebview.biz.pwd;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/** The recovery code could not be asked for: the network error is told. */
public class SendCodeErrorListener implements Response.ErrorListener {
    private final FindPwdStep2Activity activity;

    public SendCodeErrorListener(FindPwdStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.bcy_net_error));
    }
}
