package com.calvito.bcywebview.biz.pwd;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The password reset did not reach the server: the screen says so and stays for another try.
 */
public class ResetPasswordErrorListener implements Response.ErrorListener {
    private final FindPwdStep3Activity activity;

    public ResetPasswordErrorListener(FindPwdStep3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.bcy_net_error));
    }
}
