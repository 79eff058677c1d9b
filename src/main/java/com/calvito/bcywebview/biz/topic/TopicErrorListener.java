package com.calvito.bcywebview.biz.topic;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The topic did not come: the pull ends and the failed view offers a retry.
 */
public class TopicErrorListener implements Response.ErrorListener {
    private final TopicDetailActivity activity;

    public TopicErrorListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.refreshListView.onRefreshComplete();
        activity.progressHelper.showError();
    }
}
