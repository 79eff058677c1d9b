package com.calvito.bcywebview.biz.pwd;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/** The recovery code was asked for: a refusal (an unknown number, say) is shown by the answer check. */
public class SendCodeListener implements Response.Listener<String> {
    private final FindPwdStep2Activity activity;

    public SendCodeListener(FindPwdStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        ResponseChecker.check(response, activity);
    }
}
