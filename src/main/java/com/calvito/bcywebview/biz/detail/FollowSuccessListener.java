package com.calvito.bcywebview.biz.detail;

import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * The follow answer on DetailActivity: once followed, the follow buttons go; a follow made to read a post for fans
 * only (isFollow) loads the post again. A refused answer is shown by the answer check and the page shows again.
 */
public class FollowSuccessListener implements Response.Listener<String> {
    private final DetailActivity activity;
    private final boolean isFollow;

    public FollowSuccessListener(DetailActivity activity, boolean isFollow) {
        this.activity = activity;
        this.isFollow = isFollow;
    }

    @Override
    public void onResponse(String response) {
        activity.setFollowPending(false);
        if (!ResponseChecker.check(response, activity)) {
            activity.loadingView.showContent();
            return;
        }
        activity.timeline.setFollowState("havefollow");
        activity.followView.setVisibility(View.GONE);
        activity.followTopView.setVisibility(View.GONE);
        if (isFollow) {
            activity.loadNextPage();
        }
    }
}
