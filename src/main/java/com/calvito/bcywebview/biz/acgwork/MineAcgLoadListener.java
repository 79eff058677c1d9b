package com.calvito.bcywebview.biz.acgwork;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * The failed view of the followed works was tapped: the page is asked for again.
 */
class MineAcgLoadListener implements LoadingHelper.RetryListener {
    private final MineAcgActivity activity;

    MineAcgLoadListener(MineAcgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.loadingHelper.showLoading();
        activity.loadAcgList();
    }
}
