package com.calvito.bcywebview.biz.acgwork;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * The failed view of the hot works was tapped: the list is asked for again.
 */
class HotAcgLoadListener implements LoadingHelper.RetryListener {
    private final HotAcgActivity activity;

    HotAcgLoadListener(HotAcgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.loadingHelper.showLoading();
        activity.loadAcgList();
    }
}
