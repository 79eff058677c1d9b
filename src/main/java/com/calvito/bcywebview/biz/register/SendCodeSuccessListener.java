package com.calvito.bcywebview.biz.register;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/** The phone check's code request was answered: a refusal is told and the code button comes back. */
class SendCodeSuccessListener implements Response.Listener<String> {
    private final PhoneValidActivity activity;

    SendCodeSuccessListener(PhoneValidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.isSuccess(response, activity)) {
            ValidCountdownHandler.stop(activity);
        }
    }
}
