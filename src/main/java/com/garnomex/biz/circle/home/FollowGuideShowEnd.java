package com.garnomex.biz.circle.home;

/** The end of the older circle home's follow guide showing animation. */
class FollowGuideShowEnd implements Runnable {
    private final CircleHomeActivity activity;

    FollowGuideShowEnd(CircleHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onFollowGuideShown();
    }
}
