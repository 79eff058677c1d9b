package com.calvito.bcywebview.biz.pc.zone;

import android.content.DialogInterface;

/** The upload dialog backed out of: the avatar upload is given up. */
class CancelListener implements DialogInterface.OnCancelListener {
    private final NewPersonActivity owner;

    CancelListener(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.editPresenter.cancel();
    }
}
