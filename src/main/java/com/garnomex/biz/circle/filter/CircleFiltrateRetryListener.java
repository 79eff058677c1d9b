package com.garnomex.biz.circle.filter;

import android.view.View;

/**
 * The filter screen's retry button: loads the circle's filter entries again.
 */
class CircleFiltrateRetryListener implements View.OnClickListener {
    private final CircleFiltrateActivity activity;

    CircleFiltrateRetryListener(CircleFiltrateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onRetryClicked(view);
    }
}
