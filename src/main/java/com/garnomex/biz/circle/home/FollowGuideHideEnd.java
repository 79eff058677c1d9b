package com.garnomex.biz.circle.home;

/** The end of the older circle home's follow guide hiding animation. */
class FollowGuideHideEnd implements Runnable {
    private final CircleHomeActivity activity;

    FollowGuideHideEnd(CircleHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetFollowGuide();
    }
}
