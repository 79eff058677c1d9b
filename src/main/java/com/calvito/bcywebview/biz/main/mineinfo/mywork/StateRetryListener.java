package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the work manager's failed view asks for the works again.
 */
class StateRetryListener implements LoadingHelper.RetryListener {
    private final MyWorkManagerActivity owner;

    StateRetryListener(MyWorkManagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.loadMoreHelper.startLoading();
        owner.loadData();
    }
}
