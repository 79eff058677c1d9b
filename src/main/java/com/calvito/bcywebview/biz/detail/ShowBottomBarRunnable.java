package com.calvito.bcywebview.biz.detail;

/**
 * Runs once DetailActivity's bottom bar has finished its show slide: the slide is over.
 */
public class ShowBottomBarRunnable implements Runnable {
    private final DetailActivity activity;

    public ShowBottomBarRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bottomBarAnimating = false;
    }
}
