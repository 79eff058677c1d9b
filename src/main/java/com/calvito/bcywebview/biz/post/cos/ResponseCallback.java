package com.calvito.bcywebview.biz.post.cos;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/** The cos post's info request: an answer the server refuses is shown as the server words it. */
public class ResponseCallback implements Response.Listener<String> {
    private final CosPostActivity activity;

    public ResponseCallback(CosPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        ResponseChecker.isSuccess(response, activity);
    }
}
