package com.ss.android.bytedcert.e;

import android.app.Activity;

public interface DialogLauncher {
    /**
     * Receives the activity to show on, plus type, message and count as given.
     */
    void launch(Activity context, String type, String message, int count);
}
