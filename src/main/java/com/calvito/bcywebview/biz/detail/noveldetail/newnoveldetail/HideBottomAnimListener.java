/*
 * Clears bottomAnimating when the hide animation ends. ListScrollListener skips bar moves while
 * the flag is set, so this lets the next scroll move the bars again.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The bottom bar has slid away: it may move again. */
public class HideBottomAnimListener extends AnimatorListenerAdapter {
    private final NovelDetailActivity activity;

    public HideBottomAnimListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.bottomAnimating = false;
    }
}
