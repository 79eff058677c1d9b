package com.calvito.bcywebview.biz.account.setting;

import android.view.View;

/** The phone-switch screen's send-code button: asks for the code to the new number. */
class AuthCodeClickListener implements View.OnClickListener {
    private final SwitchBindPhoneActivity activity;

    AuthCodeClickListener(SwitchBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onGetVerificationClick(v);
    }
}
