package com.calvito.bcywebview.biz.register;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Opens the soft keyboard on the sign-up screen's focused email field once the screen has settled.
 */
class ShowKeyboardTask extends TimerTask {
    private final RegisterActivity activity;

    ShowKeyboardTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(activity.emailEdit, 0);
    }
}
