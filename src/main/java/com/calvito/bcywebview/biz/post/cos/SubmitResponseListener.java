package com.calvito.bcywebview.biz.post.cos;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/** The edited cos post's answer: taken, the screen closes with OK; else the form stays. */
public class SubmitResponseListener implements Response.Listener<String> {
    private final CosEditActivity activity;

    public SubmitResponseListener(CosEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.loadingDialog.dismiss();
        if (ResponseChecker.isSuccess(response, activity)) {
            activity.setResult(android.app.Activity.RESULT_OK);
            activity.finish();
        }
    }
}
