package com.calvito.bcywebview.biz.register;

import android.content.DialogInterface;

/** The sign-up avatar chooser's camera button: opens the photo picker, which takes a photo too. */
class PickCameraListener implements DialogInterface.OnClickListener {
    private final RegisterChooseHeadActivity activity;

    PickCameraListener(RegisterChooseHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pickImage();
    }
}
