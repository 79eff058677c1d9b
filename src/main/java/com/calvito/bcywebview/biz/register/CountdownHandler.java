package com.calvito.bcywebview.biz.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * The sign-up screen's code countdown: once a second it shows the seconds left, and at zero the code button
 * comes back.
 */
class CountdownHandler extends Handler {
    private final PhoneRegisterActivity activity;

    CountdownHandler(PhoneRegisterActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != activity.countdownMessage || activity.isFinishing()) {
            return;
        }
        if (activity.countdownSeconds > 0) {
            activity.countdownView.setText(activity.countdownSeconds + "s");
            activity.countdownSeconds--;
            sendEmptyMessageDelayed(activity.countdownMessage, 1000);
        } else {
            activity.countdownView.setVisibility(View.GONE);
            activity.codeView.setVisibility(View.VISIBLE);
        }
    }
}
