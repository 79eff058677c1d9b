/*
 * Stand-in for the ad web view SDK's dialog port (not served by any registry): makes a two-button
 * dialog whose buttons answer the callback.
 */
package com.ss.android.adwebview.base.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public interface DialogFactory {
    Dialog createDialog(Context context, String title, String message, String positive, String negative, Callback callback);

    interface Callback {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);
    }
}
