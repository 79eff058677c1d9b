package com.calvito.bcywebview.biz.detail.noveldetail;

import android.view.View;

import com.calvito.bcywebview.biz.detail.mixweb.index.BookNovelHelper;

/**
 * The end of a subscribe (loadAfter true) or unsubscribe (false): on success the series shows the other button,
 * and either way a new tap may start another.
 */
public class NovelLoadCallback implements BookNovelHelper.NovelBookSuccess {
    private final NovelIndexActivity activity;
    private final boolean loadAfter;

    public NovelLoadCallback(NovelIndexActivity activity, boolean loadAfter) {
        this.activity = activity;
        this.loadAfter = loadAfter;
    }

    @Override
    public void onSuccess() {
        activity.loadingIndex = false;
        activity.bookButton.setVisibility(loadAfter ? View.GONE : View.VISIBLE);
        activity.hasBookText.setVisibility(loadAfter ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError() {
        activity.loadingIndex = false;
    }
}
