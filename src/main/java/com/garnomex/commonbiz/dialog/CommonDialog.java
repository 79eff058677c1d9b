/*
 * Collects the title, message, button texts and listeners in a builder and turns them into a
 * platform AlertDialog in create. Setters only store a value and return the builder, so they can
 * be chained in any order before create. The positive and negative names delegate to the confirm
 * and cancel setters, so for each field the last call wins. Listeners are View listeners and
 * receive the tapped button's view.
 */
package com.garnomex.commonbiz.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The older screens' confirm dialog: a message with a confirm and a cancel button. Either button
 * closes the dialog and then runs its listener, if one is set.
 */
public class CommonDialog {

    public static class AlertDialogBuilder {
        private final Context context;
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public AlertDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public AlertDialogBuilder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public AlertDialogBuilder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /** The names the older account screens call: the confirm text, cancel text and confirm listener. */
        public AlertDialogBuilder setPositiveText(String positiveText) {
            return setConfirmText(positiveText);
        }

        public AlertDialogBuilder setNegativeText(String negativeText) {
            return setCancelText(negativeText);
        }

        public AlertDialogBuilder setPositiveListener(View.OnClickListener positiveListener) {
            return setConfirmListener(positiveListener);
        }

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialog create() {
            // Each call builds a new AlertDialog from the values stored so far; setter calls made
            // later don't change a dialog that is already created.
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(confirmText, (dialog, which) -> onButton(confirmListener, dialog, which))
                    .setNegativeButton(cancelText, (dialog, which) -> onButton(cancelListener, dialog, which))
                    .create();
        }

        /**
         * which is the platform's button constant, so getButton returns the tapped button; the
         * cast holds because the dialog is the one built in create. A null listener means the tap
         * only closes the dialog.
         */
        private static void onButton(View.OnClickListener listener, DialogInterface dialog, int which) {
            if (listener != null) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        }
    }
}
