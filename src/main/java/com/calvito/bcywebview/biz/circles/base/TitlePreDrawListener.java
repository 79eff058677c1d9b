package com.calvito.bcywebview.biz.circles.base;

import android.view.ViewTreeObserver;

/**
 * Once the circle's title is laid out, the header's height is known: the page's scroll stops where the header has
 * folded away. The listener removes itself after the first measure.
 */
class TitlePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final CircleWorkActivity activity;
    private final ViewTreeObserver observer;

    TitlePreDrawListener(CircleWorkActivity activity, ViewTreeObserver observer) {
        this.activity = activity;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        // The observer handed in may have been merged into the window's since; the title's own is removed from too.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        ViewTreeObserver current = activity.titleView.getViewTreeObserver();
        if (current.isAlive()) {
            current.removeOnPreDrawListener(this);
        }
        activity.scrollLayout.setMaxScrollY(activity.headLayout.getHeight());
        return true;
    }
}
