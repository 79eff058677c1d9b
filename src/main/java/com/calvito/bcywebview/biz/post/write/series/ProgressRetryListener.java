/*
 * Restarts a failed load for whichever of the two screens built it. Only one field is set, by the
 * constructor used.
 */
package com.calvito.bcywebview.biz.post.write.series;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * Tapping the failed view asks again: the series list's page, or the series being edited.
 */
public class ProgressRetryListener implements LoadingHelper.RetryListener {
    private SelectSeriesActivity select;
    private SeriesEditActivity edit;

    public ProgressRetryListener(SelectSeriesActivity activity) {
        select = activity;
    }

    public ProgressRetryListener(SeriesEditActivity activity) {
        edit = activity;
    }

    @Override
    public void onRetry(int type) {
        // The edit screen shows its loader again and asks for the series once more.
        if (edit != null) {
            edit.loader.onLoading();
            edit.requestData();
            return;
        }
        // Re-requests the same page, since the page number is not advanced here. It marks loading
        // so that scrolling asks for nothing meanwhile.
        select.loadMoreHelper.startLoading();
        select.loading = true;
        select.requestData();
    }
}
