package com.calvito.bcywebview.biz.post.write.series;

import android.widget.AbsListView;

/**
 * Reaching the last row asks for the next page, while the last page came back full and none is loading.
 */
public class SeriesScrollListener implements AbsListView.OnScrollListener {
    private final SelectSeriesActivity activity;

    public SeriesScrollListener(SelectSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && activity.hasMore && !activity.loading) {
            activity.loading = true;
            activity.page++;
            activity.requestData();
        }
    }
}
