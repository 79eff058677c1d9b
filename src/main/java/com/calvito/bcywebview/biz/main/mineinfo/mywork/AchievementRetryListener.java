package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the failed view asks for the achievements again.
 */
class AchievementRetryListener implements LoadingHelper.RetryListener {
    private final AchievementActivity owner;

    AchievementRetryListener(AchievementActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.loadingHelper.showLoading();
        owner.loadData();
    }
}
