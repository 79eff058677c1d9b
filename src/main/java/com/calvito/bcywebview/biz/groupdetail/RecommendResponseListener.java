package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * The recommend answer: once accepted the team's recommend state turns over and the button follows it.
 */
class RecommendResponseListener implements Response.Listener<String> {
    private final NewTeamDetailActivity activity;

    RecommendResponseListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseChecker.check(response, activity)) {
            activity.team.setHave_tuijian("true".equals(activity.team.getHave_tuijian()) ? "false" : "true");
            activity.updateRecommendButton();
        }
    }
}
