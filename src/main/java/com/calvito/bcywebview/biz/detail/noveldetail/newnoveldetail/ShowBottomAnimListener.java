/*
 * Clears bottomAnimating when the show animation ends. It is the same flag the hide listener
 * clears, so scrolling can slide the bar again.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The bottom bar is back: it may move again. */
public class ShowBottomAnimListener extends AnimatorListenerAdapter {
    private final NovelDetailActivity activity;

    public ShowBottomAnimListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.bottomAnimating = false;
    }
}
