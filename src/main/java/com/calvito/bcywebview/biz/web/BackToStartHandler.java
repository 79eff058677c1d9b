package com.calvito.bcywebview.biz.web;

import com.garnomex.lib.base.slide.SlideActivity;

/** A slide-to-close on the older web screen first steps its page back to where it started. */
class BackToStartHandler implements SlideActivity.OnSlideFinishListener {
    private final WebActivity activity;

    BackToStartHandler(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFinish() {
        return this.activity.backToFirstPage();
    }
}
