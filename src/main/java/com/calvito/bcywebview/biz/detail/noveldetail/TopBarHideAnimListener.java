package com.calvito.bcywebview.biz.detail.noveldetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The top bar has moved away: the screen's state follows when the slide ends. */
class TopBarHideAnimListener extends AnimatorListenerAdapter {
    private final NoveldetailActivity activity;

    TopBarHideAnimListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.topAnimating = false;
        activity.topVisible = false;
    }
}
