package com.calvito.bcywebview.biz.event;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A page of events did not come: the failed view offers a retry and the pull ends.
 */
public class EventsErrorListener implements Response.ErrorListener {
    private final EventListActivity activity;

    public EventsErrorListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loading = false;
        activity.refreshing = false;
        activity.refreshListView.onRefreshComplete();
        activity.progressHelper.showError();
    }
}
