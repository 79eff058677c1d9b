/*
 * Stops the pull-to-refresh before handing the raw team answer to the page's parser, so the
 * spinner has already stopped whatever the parse does.
 */
package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;

/**
 * The team's answer: read and shown by the page.
 */
class TeamInfoResponseListener implements Response.Listener<String> {
    private final NewTeamDetailActivity activity;

    TeamInfoResponseListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.refreshList.onRefreshComplete();
        activity.parseTeamInfo(response);
    }
}
