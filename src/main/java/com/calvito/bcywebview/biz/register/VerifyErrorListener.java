package com.calvito.bcywebview.biz.register;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/** The phone check failed on the network: told, and another try may go. */
class VerifyErrorListener implements Response.ErrorListener {
    private final PhoneValidActivity activity;

    VerifyErrorListener(PhoneValidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.requesting = false;
        MyToast.show(activity, activity.getString(R.string.bcy_net_error));
    }
}
