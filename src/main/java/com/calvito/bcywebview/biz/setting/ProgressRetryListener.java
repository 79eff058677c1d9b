package com.calvito.bcywebview.biz.Setting;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the failed state: loading shows and the links are asked again.
 */
class ProgressRetryListener implements LoadingHelper.RetryListener {
    private final UserRelevanceActivity owner;

    ProgressRetryListener(UserRelevanceActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.progressHelper.showLoading();
        owner.fetchData();
    }
}
