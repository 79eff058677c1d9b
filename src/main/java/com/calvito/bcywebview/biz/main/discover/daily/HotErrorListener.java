package com.calvito.bcywebview.biz.main.discover.daily;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A page of the daily-hot list could not be fetched: the pull ends and the failed view offers a retry.
 */
class HotErrorListener implements Response.ErrorListener {
    private final DailyHotActivity activity;

    HotErrorListener(DailyHotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.isLoading = false;
        activity.refreshGridView.onRefreshComplete();
        activity.progressLoader.showError();
    }
}
