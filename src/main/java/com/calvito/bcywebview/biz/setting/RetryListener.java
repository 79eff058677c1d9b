package com.calvito.bcywebview.biz.Setting;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the block list's failed view asks for the list again; on the timeline switches screen's, for the
 * switches again.
 */
public class RetryListener implements LoadingHelper.RetryListener {
    private final BlockListActivity activity;
    private final MainPageSettingActivity settings;

    public RetryListener(BlockListActivity activity) {
        this.activity = activity;
        this.settings = null;
    }

    public RetryListener(MainPageSettingActivity settings) {
        this.activity = null;
        this.settings = settings;
    }

    @Override
    public void onRetry(int type) {
        if (settings != null) {
            settings.progressHelper.showLoading();
            settings.fetchData();
            return;
        }
        activity.loadingHelper.showLoading();
        activity.loadData();
    }
}
