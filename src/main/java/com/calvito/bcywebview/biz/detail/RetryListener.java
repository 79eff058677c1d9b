package com.calvito.bcywebview.biz.detail;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * The retry of DetailActivity's fail view: loads the post again.
 */
public class RetryListener implements LoadingHelper.RetryListener {
    private final DetailActivity activity;

    public RetryListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.loadingView.showLoading();
        activity.loadNextPage();
    }
}
