package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;

/**
 * The team's threads by update time: the answer goes to the page's All list.
 */
class UpdateThreadsListener implements Response.Listener<String> {
    private final NewTeamDetailActivity activity;

    UpdateThreadsListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.refreshList.onRefreshComplete();
        activity.handleAllResponse(response);
    }
}
