// Stand-in for the Douyin open SDK (not served by any registry): its alert dialog, built on the platform's AlertDialog.
package com.bytedance.sdk.open.aweme.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog2 {
    private final AlertDialog dialog;

    private AlertDialog2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public static class AlertDialogBuilder {
        private final AlertDialog.Builder builder;

        public AlertDialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public AlertDialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        private CharSequence positiveText;

        public AlertDialogBuilder setPositiveText(String text) {
            positiveText = text;
            return this;
        }

        public AlertDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(positiveText, listener);
            return this;
        }

        public AlertDialog2 create() {
            return new AlertDialog2(builder.create());
        }
    }
}
