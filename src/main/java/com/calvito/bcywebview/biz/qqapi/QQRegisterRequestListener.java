package com.calvito.bcywebview.biz.qqapi;

import com.android.volley.Response;

/**
 * The server's answer to the QQ sign-in: a taken sign-in (the user saved) returns RESULT_OK to the opener, any
 * other answer (shown by the screen) returns without it.
 */
public class QQRegisterRequestListener implements Response.Listener<String> {
    private final QQEntryActivity activity;

    public QQRegisterRequestListener(QQEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if ("success".equals(activity.handleResponse(response))) {
            activity.setResult(QQEntryActivity.RESULT_OK);
        }
        activity.finish();
    }
}
