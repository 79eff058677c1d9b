/*
 * Builds a modal dialog with a single text button for cancelling. CancelDialogBuilder collects an
 * optional message, click listener and cancel listener. create() then inflates the layout, wires
 * the button and returns a CancelDialog, which showSafely() displays through DialogUtils. The
 * setters only take effect if called before create(), because create() reads the builder's fields
 * once while building.
 */
package com.calvito.bcywebview.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.utils.DialogUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CancelDialog extends Dialog {

    /**
     * When PatchProxy.proxy reports a call on this redirect as supported, the method returns at
     * once, or returns the proxy's result, instead of running its own body; every method guarded
     * this way in the document follows the same rule.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CancelDialog(Context context) {
        super(context);
    }

    public CancelDialog(Context context, int theme) {
        super(context, theme);
    }

    public CancelDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void showSafely() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 128).isSupported) {
            return;
        }
        // Display goes through DialogUtils.safeShow instead of calling show() directly.
        DialogUtils.safeShow(this);
    }

    public static class CancelDialogBuilder {

        public static ChangeQuickRedirect changeQuickRedirect;
        private OnClickListener clickListener;
        private Context context;
        private TextView cancelButton;
        private RelativeLayout layout;
        private String message;
        private OnCancelListener cancelListener;

        public CancelDialogBuilder(Context context) {
            this.context = context;
        }

        public CancelDialogBuilder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public CancelDialogBuilder setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public CancelDialogBuilder setCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public CancelDialog create() {
            // A supported proxy result replaces the whole build, so none of the view wiring below
            // runs in that case.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 127);
            if (proxyResult.isSupported) {
                return (CancelDialog) proxyResult.result;
            }
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is themed with R.style.Dialog, and its content view is attached only at
            // the end, after all listeners are set.
            final CancelDialog dialog = new CancelDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.write_dialog_layout, null);
            // cancelButton and layout are reassigned on every create(), so they always refer to
            // the most recently built dialog.
            cancelButton = (TextView) layout.findViewById(R.id.myprogressdialog_cancel_btn);
            this.layout = (RelativeLayout) layout.findViewById(R.id.dialoglayout);
            // swallow clicks on the dialog body
            this.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // The click listener is told about BUTTON_NEGATIVE before dismiss(), so it still sees
            // the dialog showing. dismiss() runs even without a listener, and on Android it does
            // not fire the cancel listener.
            cancelButton.setOnClickListener(new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 126).isSupported) {
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
            // A null or empty message leaves the button with the text from the layout.
            if (!TextUtils.isEmpty(message)) {
                cancelButton.setText(message);
            }
            // Outside touches do not cancel the dialog, but it stays cancelable otherwise, for
            // example by the back key, which then reaches cancelListener (possibly null).
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(cancelListener);
            dialog.setContentView(layout);
            return dialog;

        }
    }
}
