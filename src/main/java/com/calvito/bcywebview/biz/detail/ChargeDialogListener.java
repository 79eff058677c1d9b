package com.calvito.bcywebview.biz.detail;

import com.calvito.bcywebview.base.view.dialog.ChargeThanksDialog;

/**
 * The thanks dialog's "support once more" on DetailActivity starts another payment for the post.
 */
public class ChargeDialogListener implements ChargeThanksDialog.Callback {
    private final DetailActivity activity;

    public ChargeDialogListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChargeAgain() {
        activity.startCharge();
    }
}
