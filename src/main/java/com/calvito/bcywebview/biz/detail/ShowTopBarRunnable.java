package com.calvito.bcywebview.biz.detail;

/**
 * Runs once DetailActivity's top bar has finished its show slide: the slide is over and the bar is shown.
 */
public class ShowTopBarRunnable implements Runnable {
    private final DetailActivity activity;

    public ShowTopBarRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.topBarAnimating = false;
        activity.topBarShown = true;
    }
}
