package com.calvito.bcywebview.biz.circles.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The older tag circle page's detail request failed: the failed view shows, and a tap retries. */
class CircleErrorListener implements Response.ErrorListener {
    private final CircleActivity activity;

    CircleErrorListener(CircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.refreshLayout.finishRefresh();
        activity.loadingController.showError();
    }
}
