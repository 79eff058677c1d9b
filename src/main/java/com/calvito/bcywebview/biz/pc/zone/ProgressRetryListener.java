package com.calvito.bcywebview.biz.pc.zone;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/** A tap on the profile's failed state: loading shows and the user is asked again. */
class ProgressRetryListener implements LoadingHelper.RetryListener {
    private final NewPersonActivity owner;

    ProgressRetryListener(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.progressHelper.showLoading();
        owner.loadUserDetail();
    }
}
