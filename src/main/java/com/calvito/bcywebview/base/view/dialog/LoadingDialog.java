/*
 * A spinner dialog with an optional message. The message view is hidden when the message is empty,
 * and the dialog does not close on a touch outside. The builder gathers the message and up to
 * three listeners. In build it creates the dialog and appends one text button per listener that
 * was set, in the order confirm, cancel, negative. Each button calls its listener first and then
 * dismisses the dialog. setProgress reuses the message line to show a percentage.
 */
package com.calvito.bcywebview.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.utils.DialogUtils;

/**
 * The older screens' loading dialog, written from its callers: a spinner with a message, and, when the caller
 * gives them, a confirm and a cancel button. Built through {@link LoadingDialogBuilder} (the form most callers
 * use) or made directly with a theme and shown around a request.
 */
public class LoadingDialog extends Dialog {

    /**
     * Its parent is the vertical layout made in the constructor, and addButton finds that layout
     * through this parent, so the message view must not be moved elsewhere.
     */
    private TextView messageView;

    public LoadingDialog(Context context) {
        this(context, R.style.Dialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        layout.addView(messageView);
        setContentView(layout);
        // Touches outside leave the dialog open, but the back key can still cancel it, which fires
        // the builder's onCancelListener.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // An empty or null message hides the line, so the spinner is shown alone instead of above
        // a blank row.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void showDialog() {
        DialogUtils.safeShow(this);
    }

    /**
     * Turns the value into text: 42 becomes "42%". The value is not clamped, so 150 shows "150%".
     */
    public void setProgress(int progress) {
        setMessage(progress + "%");
    }

    /**
     * Each button is appended below the message in the same vertical layout, so buttons stack in
     * the order they are added.
     */
    private void addButton(CharSequence text, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        ((LinearLayout) messageView.getParent()).addView(button);
    }

    public static class LoadingDialogBuilder {

        private Context context;
        private String message;
        private DialogInterface.OnClickListener confirmListener;
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * This is kept apart from cancelListener. This one goes to Dialog.setOnCancelListener, so
         * it runs on a real cancel, such as the back key. cancelListener only drives a button.
         */
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnClickListener negativeListener;
        private String cancelText;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setConfirmListener(DialogInterface.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public LoadingDialogBuilder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public LoadingDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        /** The same as {@link #setConfirmListener}, the name the older sign-up avatar screen calls. */
        public LoadingDialogBuilder setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            return setConfirmListener(positiveListener);
        }

        /** A second button, labelled with the cancel text. */
        public LoadingDialogBuilder setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public LoadingDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public LoadingDialog build() {
            // Always uses the default dialog style through the one-argument constructor.
            final LoadingDialog dialog = new LoadingDialog(context);
            dialog.setMessage(message);
            if (confirmListener != null) {
                // The listener runs before dismiss. It gets the dialog and BUTTON_POSITIVE, just
                // as an AlertDialog click would pass them.
                dialog.addButton(context.getString(android.R.string.ok), v -> {
                    confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                });
            }
            if (cancelListener != null) {
                // The button calls onCancel itself, because a plain dismiss does not fire a
                // dialog's cancel listener.
                dialog.addButton(context.getString(android.R.string.cancel), v -> {
                    cancelListener.onCancel(dialog);
                    dialog.dismiss();
                });
            }
            if (negativeListener != null) {
                // The label falls back to the platform's cancel word when no cancel text was set.
                // If both cancelListener and negativeListener are set, two cancel-labelled buttons
                // appear.
                dialog.addButton(cancelText != null ? cancelText : context.getString(android.R.string.cancel), v -> {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                });
            }
            // Passing null is allowed here and simply leaves no cancel listener in place.
            dialog.setOnCancelListener(onCancelListener);
            return dialog;
        }
    }
}
