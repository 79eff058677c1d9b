package com.calvito.bcywebview.biz.detail;

import android.content.DialogInterface;

/**
 * The delete dialog's cancel on DetailActivity: the dialog closes and the post stays.
 */
public class DeleteCancelListener implements DialogInterface.OnClickListener {
    private final DetailActivity activity;

    public DeleteCancelListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
