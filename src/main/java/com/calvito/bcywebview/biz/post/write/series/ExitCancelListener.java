package com.calvito.bcywebview.biz.post.write.series;

import android.view.View;

/**
 * Giving up the series: the form closes and what was typed is dropped.
 */
public class ExitCancelListener implements View.OnClickListener {
    private final CreateSeriesActivity activity;

    public ExitCancelListener(CreateSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
