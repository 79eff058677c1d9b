package com.calvito.bcywebview.biz.pc.zone;

import android.content.DialogInterface;

/** The upload dialog's button: the avatar upload is given up and the dialog closes. */
class ConfirmListener implements DialogInterface.OnClickListener {
    private final NewPersonActivity owner;

    ConfirmListener(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.editPresenter.cancel();
        dialog.dismiss();
    }
}
