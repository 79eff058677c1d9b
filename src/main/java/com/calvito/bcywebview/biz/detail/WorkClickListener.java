package com.calvito.bcywebview.biz.detail;

import android.view.View;

import com.calvito.bcywebview.biz.circles.base.CircleWorkActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;

/**
 * The work named on DetailActivity's post opens its work circle (its name and id).
 */
public class WorkClickListener implements View.OnClickListener {
    private final DetailActivity activity;

    public WorkClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.start(activity, CircleWorkActivity.class, activity.timeline.getWork(), activity.timeline.getWid());
    }
}
