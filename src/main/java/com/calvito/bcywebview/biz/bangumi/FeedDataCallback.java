package com.calvito.bcywebview.biz.bangumi;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The outcome of one feed page (success, item count), handed to the page's paging state.
 */
final class FeedDataCallback implements Function2<Boolean, Integer, Unit> {
    private final BangumiDetailActivity activity;

    FeedDataCallback(BangumiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Boolean success, Integer count) {
        return activity.onLoadStateChanged(success, count);
    }
}
