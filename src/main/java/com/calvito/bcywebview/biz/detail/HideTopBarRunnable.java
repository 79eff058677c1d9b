package com.calvito.bcywebview.biz.detail;

/**
 * Runs once DetailActivity's top bar has finished its hide slide: the slide is over and the bar is hidden.
 */
public class HideTopBarRunnable implements Runnable {
    private final DetailActivity activity;

    public HideTopBarRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.topBarAnimating = false;
        activity.topBarShown = false;
    }
}
