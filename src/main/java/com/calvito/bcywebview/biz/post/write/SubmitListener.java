package com.calvito.bcywebview.biz.post.write;

import android.app.Activity;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * A post the server took: its tags are remembered for the next one and the screen closes with RESULT_OK; a refused
 * one may be sent again.
 */
public class SubmitListener implements Response.Listener<String> {
    private final WritePostActivity activity;

    public SubmitListener(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.loadingDialog.dismiss();
        activity.submitting = false;
        if (ResponseChecker.isSuccess(response, activity)) {
            activity.saveMemoryTags();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
