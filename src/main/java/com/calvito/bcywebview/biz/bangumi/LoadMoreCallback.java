package com.calvito.bcywebview.biz.bangumi;

import com.garnomex.commonbiz.widget.recyclerview.loadmore.LoadMoreManager;

/**
 * The bangumi page's load-more listener: each load asks the feed for its next page.
 */
final class LoadMoreCallback implements LoadMoreManager.LoadMoreListener {
    private final BangumiDetailActivity activity;

    LoadMoreCallback(BangumiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.refreshFeed();
    }
}
