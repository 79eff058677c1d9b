package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The title bar has slid away: it may move again. */
public class HideTitleAnimListener extends AnimatorListenerAdapter {
    private final NovelDetailActivity activity;

    public HideTitleAnimListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.titleAnimating = false;
    }
}
