package com.calvito.bcywebview.biz.pc.zone;

import android.view.View;

/** The unfollow question refused: nothing is sent (the dialog closes itself). */
class CancelClickListener implements View.OnClickListener {
    CancelClickListener(NewPersonActivity owner) {
    }

    @Override
    public void onClick(View v) {
    }
}
