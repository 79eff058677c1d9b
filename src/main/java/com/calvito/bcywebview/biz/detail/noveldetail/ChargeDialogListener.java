package com.calvito.bcywebview.biz.detail.noveldetail;

import android.app.Dialog;
import android.view.View;

/** The feed thanks confirmed: the dialog (the button's tag) closes. */
class ChargeDialogListener implements View.OnClickListener {
    private final NoveldetailActivity activity;

    ChargeDialogListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((Dialog) v.getTag()).dismiss();
    }
}
