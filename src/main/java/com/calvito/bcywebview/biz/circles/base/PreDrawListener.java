package com.calvito.bcywebview.biz.circles.base;

import android.view.ViewTreeObserver;

/**
 * Once the older tag circle page's title is laid out, the header's height is known: the page's scroll stops where
 * the header has folded away. The listener removes itself after the first measure.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final CircleActivity activity;
    private final ViewTreeObserver observer;

    PreDrawListener(CircleActivity activity, ViewTreeObserver observer) {
        this.activity = activity;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        ViewTreeObserver current = activity.titleText.getViewTreeObserver();
        if (current.isAlive()) {
            current.removeOnPreDrawListener(this);
        }
        activity.scrollLayout.setMaxScrollY(activity.headLayout.getHeight());
        return true;
    }
}
