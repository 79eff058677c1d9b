package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The team could not be had: the pull-down stops; the threads still show.
 */
class TeamInfoErrorListener implements Response.ErrorListener {
    private final NewTeamDetailActivity activity;

    TeamInfoErrorListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.refreshList.onRefreshComplete();
    }
}
