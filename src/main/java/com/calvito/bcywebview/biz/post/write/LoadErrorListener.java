/*
 * Turns any failed request for the article being edited into the screen's network-error view.
 */
package com.calvito.bcywebview.biz.post.write;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * No answer: the failed view shows, which asks again.
 */
public class LoadErrorListener implements Response.ErrorListener {
    private final EditArticleActivity activity;

    public LoadErrorListener(EditArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is not examined, so every kind of VolleyError ends in this same view.
        activity.progressHelper.showNetworkError();
    }
}
