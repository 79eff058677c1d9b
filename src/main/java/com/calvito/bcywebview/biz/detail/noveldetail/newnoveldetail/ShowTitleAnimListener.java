/*
 * Clears titleAnimating at the end of the show animation; ListScrollListener checks this flag
 * before moving either bar.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The title bar is back: it may move again. */
public class ShowTitleAnimListener extends AnimatorListenerAdapter {
    private final NovelDetailActivity activity;

    public ShowTitleAnimListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.titleAnimating = false;
    }
}
