package com.calvito.bcywebview.biz.detail;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once the recommend button is laid out, DetailActivity's reward button shows at its left, the same height; the
 * listener then removes itself.
 */
public class FeedButtonPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final DetailActivity activity;
    private final ViewTreeObserver observer;

    public FeedButtonPreDrawListener(DetailActivity activity, ViewTreeObserver observer) {
        this.activity = activity;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        activity.feedButton.setY(activity.recommendButton.getY());
        activity.feedButton.setX(activity.recommendButton.getX() - activity.feedButton.getWidth());
        activity.feedButton.setVisibility(View.VISIBLE);
        return true;
    }
}
