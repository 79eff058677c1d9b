package com.calvito.bcywebview.biz.post.write;

import android.app.Activity;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * An edit the server took closes the screen with RESULT_OK; a refused one stays to be sent again.
 */
public class EditSuccessListener implements Response.Listener<String> {
    private final WriteEditActivity activity;

    public EditSuccessListener(WriteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.loadingDialog.dismiss();
        if (ResponseChecker.isSuccess(response, activity)) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
