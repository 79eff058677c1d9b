package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * The join or leave answer: once accepted the member state turns over and the button follows it.
 */
class MarkResponseListener implements Response.Listener<String> {
    private final NewTeamDetailActivity activity;

    MarkResponseListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseChecker.check(response, activity)) {
            activity.isMember = "true".equals(activity.isMember) ? "false" : "true";
            activity.updateMarkButton();
        }
    }
}
