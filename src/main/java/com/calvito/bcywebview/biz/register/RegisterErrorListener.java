/*
 * Volley's error callback for the phone sign-up request. Whatever the error, it hides the screen's
 * progress bar and shows the network-error text; nothing else on the screen changes.
 */
package com.calvito.bcywebview.biz.register;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;

/**
 * The sign-up request failed: the progress goes and the failure is shown.
 */
class RegisterErrorListener implements Response.ErrorListener {
    private final PhoneRegisterActivity activity;

    RegisterErrorListener(PhoneRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressBar.setVisibility(View.GONE);
        MyToast.show(activity, activity.getString(R.string.network_error));
    }
}
