package com.calvito.bcywebview.biz.exhibition;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * The failed view of the city picker was tapped: the cities are asked for again.
 */
class LocationErrorListener implements LoadingHelper.RetryListener {
    private final ExhibitionLocationActivity activity;

    LocationErrorListener(ExhibitionLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressHelper.showLoading();
        activity.loadData();
    }
}
