package com.ss.android.bytedcert.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text a person reads aloud while the video records: it moves up over the given time until its end is shown,
 * then tells its callback.
 */
public class ScrollTextView extends AppCompatTextView {
    private ValueAnimator animator;
    private ScrollCallback scrollCallback;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * Scrolls from the top over durationMillis; a scroll that is stopped before its end tells nobody.
     */
    public void startScroll(int durationMillis) {
        stopScroll();
        View parent = (View) getParent();
        float distance = Math.max(0, getHeight() - (parent == null ? 0 : parent.getHeight()));
        setTranslationY(0);
        animator = ValueAnimator.ofFloat(0, -distance);
        animator.setDuration(Math.max(0, durationMillis));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> setTranslationY((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && scrollCallback != null) {
                    scrollCallback.onScrolled();
                }
            }
        });
        animator.start();
    }

    public void stopScroll() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
