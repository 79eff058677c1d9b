package com.calvito.bcywebview.biz.detail;

/**
 * Runs once DetailActivity's bottom bar has finished its hide slide: the slide is over.
 */
public class HideBottomBarRunnable implements Runnable {
    private final DetailActivity activity;

    public HideBottomBarRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bottomBarAnimating = false;
    }
}
