package com.calvito.bcywebview.biz.register;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * The code request's answer: a refused one shows the server's message (ResponseChecker) and stops the countdown.
 */
class AuthCodeSuccessListener implements Response.Listener<String> {
    private final PhoneRegisterActivity activity;

    AuthCodeSuccessListener(PhoneRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.check(response, activity)) {
            activity.countdownSeconds = 0;
        }
    }
}
