package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;

/**
 * The team's threads by ding time: the answer goes to the page's Ding list.
 */
class DingThreadsListener implements Response.Listener<String> {
    private final NewTeamDetailActivity activity;

    DingThreadsListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.refreshList.onRefreshComplete();
        activity.handleDingResponse(response);
    }
}
