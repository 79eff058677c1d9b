package com.calvito.bcywebview.biz.register;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The code request failed: says so and stops the countdown, so the code can be asked again.
 */
class AuthCodeErrorListener implements Response.ErrorListener {
    private final PhoneRegisterActivity activity;

    AuthCodeErrorListener(PhoneRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.countdownSeconds = 0;
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
