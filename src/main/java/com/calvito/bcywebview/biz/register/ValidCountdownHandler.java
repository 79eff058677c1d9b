package com.calvito.bcywebview.biz.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Counts the code button's wait down, a second a tick, in the countdown view; at zero the button comes back.
 */
class ValidCountdownHandler extends Handler {
    private final WeakReference<PhoneValidActivity> activityRef;

    ValidCountdownHandler(PhoneValidActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        PhoneValidActivity activity = activityRef.get();
        if (activity == null || msg.what != activity.countdownMessage) {
            return;
        }
        if (activity.countdownSeconds > 0) {
            activity.countdownView.setText(activity.countdownSeconds + "s");
            activity.countdownSeconds--;
            sendEmptyMessageDelayed(msg.what, 1000);
        } else {
            stop(activity);
        }
    }

    /** Ends the wait: the code button shows again. */
    static void stop(PhoneValidActivity activity) {
        activity.handler.removeMessages(activity.countdownMessage);
        activity.countdownView.setVisibility(View.INVISIBLE);
        activity.codeView.setVisibility(View.VISIBLE);
    }
}
