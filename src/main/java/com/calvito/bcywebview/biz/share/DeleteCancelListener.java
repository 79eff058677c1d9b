package com.calvito.bcywebview.biz.share;

import android.content.DialogInterface;

/**
 * The delete question's cancel: closes the question.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    DeleteCancelListener(ShareActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
