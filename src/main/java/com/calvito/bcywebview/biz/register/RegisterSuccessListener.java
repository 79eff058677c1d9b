package com.calvito.bcywebview.biz.register;

import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * The sign-up's answer: an accepted one goes on to the screen (the new user is kept, the avatar step opens); a
 * refused one shows the server's message (ResponseChecker).
 */
class RegisterSuccessListener implements Response.Listener<String> {
    private final PhoneRegisterActivity activity;

    RegisterSuccessListener(PhoneRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseChecker.check(response, activity)) {
            activity.handleRegisterResult(response);
        } else {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
