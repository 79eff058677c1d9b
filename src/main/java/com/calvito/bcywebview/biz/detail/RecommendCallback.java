package com.calvito.bcywebview.biz.detail;

import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.http.VolleyResult;
import com.garnomex.commonbiz.text.TextUtils2;

/**
 * The recommend toggle's answer for DetailActivity: on success the post's recommend state flips and its icon
 * follows; a refused answer is shown by the answer check.
 */
public class RecommendCallback extends VolleyResult {
    private final DetailActivity activity;

    public RecommendCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handlerResult(String data) {
        if (!ResponseChecker.check(data, activity)) {
            return;
        }
        boolean recommended = TextUtils2.stringToBoolean(activity.timeline.getHaveRecommend());
        activity.timeline.setHaveRecommend(String.valueOf(!recommended));
        activity.updateRecommendIcon(activity.timeline.getHaveRecommend());
    }
}
