/*
 * Stand-in for the vendor app-download SDK (not served by any registry): what a download dialog shows and whom it tells of clicks.
 */
package com.ss.android.download.api.data;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class DialogParams {
    public Context context;
    public String title;
    public String message;
    public String positiveButtonText;
    public String negativeButtonText;
    public boolean cancelOnTouchOutside;
    public Drawable icon;
    public Listener listener;

    public interface Listener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }
}
