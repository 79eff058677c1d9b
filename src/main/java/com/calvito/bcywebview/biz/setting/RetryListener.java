package com.calvito.bcywebview.biz.Setting;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the block list's failed view asks for the list again.
 */
public class RetryListener implements LoadingHelper.RetryListener {
    private final BlockListActivity activity;

    public RetryListener(BlockListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.loadingHelper.showLoading();
        activity.loadData();
    }
}
