/*
 * Retry handler for the chapter's failed view: it puts the view back into loading and asks for the
 * chapter again.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/** The failed view tapped: the chapter is asked again. */
class ReloadListener implements LoadingHelper.RetryListener {
    private final NoveldetailActivity activity;

    ReloadListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        // Loading is shown before the request starts, so the failed view is gone while the new
        // request runs.
        activity.loadingView.onLoading();
        activity.loadNovel();
    }
}
