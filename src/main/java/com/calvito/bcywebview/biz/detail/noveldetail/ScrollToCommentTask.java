package com.calvito.bcywebview.biz.detail.noveldetail;

import com.calvito.bcywebview.R;

/** Scrolls the chapter to its comments, once: the screen's comment flag is cleared. */
class ScrollToCommentTask implements Runnable {
    private final NoveldetailActivity activity;

    ScrollToCommentTask(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.smoothScrollTo(0, activity.findViewById(R.id.work_comment_list).getTop());
        activity.clearCommentFlag();
    }
}
