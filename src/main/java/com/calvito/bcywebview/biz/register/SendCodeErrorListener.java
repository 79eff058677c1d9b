package com.calvito.bcywebview.biz.register;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/** The phone check's code request failed: the network error is told and the code button comes back. */
class SendCodeErrorListener implements Response.ErrorListener {
    private final PhoneValidActivity activity;

    SendCodeErrorListener(PhoneValidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.bcy_net_error));
        ValidCountdownHandler.stop(activity);
    }
}
