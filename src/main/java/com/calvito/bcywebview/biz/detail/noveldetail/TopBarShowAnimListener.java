package com.calvito.bcywebview.biz.detail.noveldetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The top bar is back: the screen's state follows when the slide ends. */
class TopBarShowAnimListener extends AnimatorListenerAdapter {
    private final NoveldetailActivity activity;

    TopBarShowAnimListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.topAnimating = false;
        activity.topVisible = true;
    }
}
