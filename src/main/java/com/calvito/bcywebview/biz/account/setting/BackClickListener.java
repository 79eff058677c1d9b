/*
 * Forwards a back-button click, with its view, to the phone-switch screen's onBackClick, keeping a
 * reference to that screen.
 */
package com.calvito.bcywebview.biz.account.setting;

import android.view.View;

/** The phone-switch screen's back button. */
class BackClickListener implements View.OnClickListener {
    private final SwitchBindPhoneActivity activity;

    BackClickListener(SwitchBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
