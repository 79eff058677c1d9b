package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;

/**
 * The team's threads by create time: the answer goes to the page's Create list.
 */
class CreateThreadsListener implements Response.Listener<String> {
    private final NewTeamDetailActivity activity;

    CreateThreadsListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.refreshList.onRefreshComplete();
        activity.handleCreateResponse(response);
    }
}
