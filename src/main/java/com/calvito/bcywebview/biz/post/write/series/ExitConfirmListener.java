package com.calvito.bcywebview.biz.post.write.series;

import android.view.View;

/**
 * Going on with the series: the question closes and the title takes the focus again.
 */
public class ExitConfirmListener implements View.OnClickListener {
    private final CreateSeriesActivity activity;

    public ExitConfirmListener(CreateSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.titleInput.requestFocus();
    }
}
