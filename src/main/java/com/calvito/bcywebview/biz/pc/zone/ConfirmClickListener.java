package com.calvito.bcywebview.biz.pc.zone;

import android.view.View;

/** The unfollow question confirmed: the unfollow is sent. */
class ConfirmClickListener implements View.OnClickListener {
    private final NewPersonActivity owner;

    ConfirmClickListener(NewPersonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.requestFollow("unfollow");
    }
}
