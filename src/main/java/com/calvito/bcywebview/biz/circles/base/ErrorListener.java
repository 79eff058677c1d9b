package com.calvito.bcywebview.biz.circles.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The older work circle page's detail request failed: the failed view shows, and a tap retries. */
class ErrorListener implements Response.ErrorListener {
    private final CircleWorkActivity activity;

    ErrorListener(CircleWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.refreshLayout.finishRefresh();
        activity.loader.showError();
    }
}
