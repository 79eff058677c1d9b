package com.calvito.bcywebview.biz.register;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/** The phone and code were checked: once taken the screen moves on; a refusal is told and another try may go. */
class VerifySuccessListener implements Response.Listener<String> {
    private final PhoneValidActivity activity;

    VerifySuccessListener(PhoneValidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.requesting = false;
        if (ResponseChecker.isSuccess(response, activity)) {
            activity.goBack();
        }
    }
}
