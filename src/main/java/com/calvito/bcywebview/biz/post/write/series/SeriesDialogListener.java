package com.calvito.bcywebview.biz.post.write.series;

import android.content.DialogInterface;

/**
 * Cancelling the sending dialog lets the series be sent again.
 */
public class SeriesDialogListener implements DialogInterface.OnCancelListener {
    private final CreateSeriesActivity activity;

    public SeriesDialogListener(CreateSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.pending = false;
    }
}
