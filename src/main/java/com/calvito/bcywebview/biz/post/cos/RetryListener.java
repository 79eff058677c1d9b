package com.calvito.bcywebview.biz.post.cos;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/** A tap on the cos edit screen's failed view loads the post again. */
public class RetryListener implements LoadingHelper.RetryListener {
    private final CosEditActivity activity;

    public RetryListener(CosEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.loadingHelper.showLoading();
        activity.requestEditData();
    }
}
