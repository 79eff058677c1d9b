package com.garnomex.biz.circle.home;

import android.view.View;

/** The older circle home's retry on its loading view: loads the circle again. */
class ProgressRetryListener implements View.OnClickListener {
    private final CircleHomeActivity activity;

    ProgressRetryListener(CircleHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRetryClick(v);
    }
}
