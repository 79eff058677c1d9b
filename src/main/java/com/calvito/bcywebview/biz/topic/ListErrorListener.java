package com.calvito.bcywebview.biz.topic;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A page of topics did not come: the pull ends and the failed view offers a retry.
 */
public class ListErrorListener implements Response.ErrorListener {
    private final TopicDetailListActivity activity;

    public ListErrorListener(TopicDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loading = false;
        activity.refreshList.onRefreshComplete();
        activity.progressHelper.showError();
    }
}
