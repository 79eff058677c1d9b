package com.calvito.bcywebview.biz.detail.noveldetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The bottom bar has slid away: the screen's state follows when the slide ends. */
class BottomBarHideAnimListener extends AnimatorListenerAdapter {
    private final NoveldetailActivity activity;

    BottomBarHideAnimListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.bottomHidden = true;
    }
}
