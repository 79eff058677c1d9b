/*
 * Provides a Dialog subclass and a builder for a dialog with one button. The builder collects the
 * button label and the click and cancel listeners. create() inflates the layout, wires the button
 * to report BUTTON_NEGATIVE to the click listener and then dismiss, and returns the dialog without
 * showing it. showSafely passes the dialog to DialogUtils.safeShow.
 */
package com.garnomex.biz.publish.component.view.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.biz.publish.R;
import com.garnomex.lib.base.utils.DialogUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CommonDialog extends Dialog {

    public static ChangeQuickRedirect changeQuickRedirect;

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void showSafely() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10846).isSupported)
            return;

        DialogUtils.safeShow(this);
    }

    public static class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;

        private Context context;
        private String buttonText;
        /**
         * Filled by create from the newly inflated layout and overwritten on each call.
         */
        private RelativeLayout content;
        private TextView cancelButton;

        private DialogInterface.OnClickListener clickListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setOnButtonClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public CommonDialog create() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10845);
            if (proxy.isSupported) return (CommonDialog) proxy.result;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Built with the module's Dialog style.
            final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
            // Inflated without a parent; setContentView below attaches it to the dialog window.
            View layout = inflater.inflate(R.layout.publish_dialog_layout, null);
            cancelButton = (TextView) layout.findViewById(R.id.publish_dialog_cancel_btn);
            content = (RelativeLayout) layout.findViewById(R.id.publish_dialog_content);

            // Setting a click listener makes content clickable, so taps on it are consumed and do
            // not reach the views behind it.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10844).isSupported)
                        return;

                    // The click listener is optional; dismiss runs after it in either case.
                    // Dismissing this way does not call the cancel listener.
                    if (clickListener != null) {
                        clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });

            // A null or empty label keeps the button text from the layout.
            if (!TextUtils.isEmpty(buttonText)) {
                cancelButton.setText(buttonText);
            }

            // Touches outside the window do not cancel. A back-key cancel still reaches
            // cancelListener, which may be null.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(cancelListener);
            dialog.setContentView(layout);

            return dialog;
        }
    }
}
