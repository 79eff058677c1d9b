package com.garnomex.biz.circle.home;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

/** Runs once the toolbar is laid out: the older circle home's header starts below it. */
class HeaderLayoutListener implements Runnable {
    private final CircleHomeActivity activity;
    private final ConstraintLayout headerInfoLayout;
    private final Toolbar toolbar;

    HeaderLayoutListener(CircleHomeActivity activity, ConstraintLayout headerInfoLayout, Toolbar toolbar) {
        this.activity = activity;
        this.headerInfoLayout = headerInfoLayout;
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        activity.applyHeaderPadding(headerInfoLayout, toolbar);
    }
}
