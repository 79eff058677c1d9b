package com.calvito.bcywebview.biz.register;

import android.content.DialogInterface;

/** The sign-up avatar chooser's album button: opens the photo picker. */
class PickAlbumListener implements DialogInterface.OnClickListener {
    private final RegisterChooseHeadActivity activity;

    PickAlbumListener(RegisterChooseHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pickImage();
    }
}
