package com.calvito.bcywebview.biz.post.write;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * The server let a new article begin: the form shows; a refusal shows the failed view, which asks again.
 */
public class FetchSuccessListener implements Response.Listener<String> {
    private final WriteArticleActivity activity;

    public FetchSuccessListener(WriteArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseChecker.isSuccess(response, activity)) {
            activity.contentLoaded = true;
            activity.progressHelper.hideLoading();
        } else {
            activity.progressHelper.showError();
        }
    }
}
