package com.calvito.bcywebview.biz.post.cos;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/** A tap on the cos post's failed view asks for the post info again. */
public class LoadingRetryListener implements LoadingHelper.RetryListener {
    private final CosPostActivity activity;

    public LoadingRetryListener(CosPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.requestInfo();
    }
}
