package com.calvito.bcywebview.biz.detail.noveldetail;

import com.calvito.bcywebview.base.view.scrollview.ScrollViewObserver;

/**
 * Once a scroll rests: past the screen's offset the bottom bar slides away and the top bar moves; back above it
 * both return. Nothing moves while the top bar is still moving.
 */
class ScrollChangeListener implements ScrollViewObserver.OnScrollListener {
    private final NoveldetailActivity activity;

    ScrollChangeListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollFinished() {
        if (activity.topAnimating) {
            return;
        }
        if (activity.scrollView.getScrollY() >= activity.scrollOffset) {
            if (!activity.bottomHidden) {
                activity.hideBottomBar();
            }
            if (activity.topVisible) {
                activity.hideTopBar();
            }
        } else {
            if (activity.bottomHidden) {
                NoveldetailActivity.revealBottomBar(activity);
            }
            if (!activity.topVisible) {
                activity.showTopBar();
            }
        }
    }
}
