package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A thread page that failed: the list stops loading, and a page still waiting for its first threads shows the failed view, whose tap retries.
 */
class ThreadsErrorListener implements Response.ErrorListener {
    private final NewTeamDetailActivity activity;

    ThreadsErrorListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loading = false;
        activity.refreshList.onRefreshComplete();
        if (!activity.progressHelper.isContentShown()) {
            activity.progressHelper.showError();
        }
    }
}
