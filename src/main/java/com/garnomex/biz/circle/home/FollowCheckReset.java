package com.garnomex.biz.circle.home;

/** Once the follow guide has shown its check mark for a moment, the older circle home hides the guide. */
class FollowCheckReset implements Runnable {
    private final CircleHomeActivity activity;

    FollowCheckReset(CircleHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideFollowGuide();
    }
}
