package com.calvito.bcywebview.biz.groupdetail;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * The failed view was tapped: loading shows again and the current order's first page and the team are asked again.
 */
class ProgressRetryListener implements LoadingHelper.RetryListener {
    private final NewTeamDetailActivity activity;

    ProgressRetryListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressHelper.showLoading();
        activity.refresh();
    }
}
