package com.calvito.bcywebview.biz.write;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/** A tap on the daily edit form's failed view asks for the post again. */
class DailyEditListener implements LoadingHelper.RetryListener {
    private final DailyEditActivity activity;

    DailyEditListener(DailyEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressHelper.showLoading();
        activity.publish();
    }
}
