package com.calvito.bcywebview.biz.detail.noveldetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The bottom bar is back: the screen's state follows when the slide ends. */
class BottomBarShowAnimListener extends AnimatorListenerAdapter {
    private final NoveldetailActivity activity;

    BottomBarShowAnimListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.bottomHidden = false;
    }
}
