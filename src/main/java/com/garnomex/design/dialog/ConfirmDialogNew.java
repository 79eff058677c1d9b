/*
 * A two-button confirmation dialog with description, action and cancel texts, built through a
 * nested builder. create() inflates its layout, applies a fixed style and the outside-touch flag,
 * then looks up the three TextViews, fills them, and wires clicks. It does these in that order
 * because filling and wiring need the looked-up views. Each button runs its optional listener and
 * then dismisses. safeShow hands display to DialogUtils.
 */
package com.garnomex.design.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.design.R;

/**
 * @desc 新dialog
 */

public class ConfirmDialogNew extends Dialog {
    public ConfirmDialogNew(Context context) {
        super(context);
    }

    public ConfirmDialogNew(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ConfirmDialogNew(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Displays the dialog through DialogUtils.safeShow rather than a direct show().
     */
    public void safeShow() {
        DialogUtils.safeShow(this);
    }

    /**
     * Listener fields are read when a button is clicked, so replacing a listener after create()
     * also affects dialogs already built.
     */
    public static class Builder {


        private Context mContext;
        private TextView tvDialogDesc;
        private TextView tvDialogAction;
        private TextView tvDialogCancel;
        private String descString;
        private String actionString;
        private String cancelString;
        private String titleString;
        private View.OnClickListener actionClickListener;
        private View.OnClickListener cancelClickListener;

        /**
         * True by default. When true, create() both sets the dialog flag and makes a tap on the
         * content root dismiss.
         */
        private boolean canceledOnTouchOutside = true;

        /**
         * Default button labels come from string resources, so buttons never start blank.
         */
        public Builder(Context context) {
            this.mContext = context;
            this.actionString = context.getString(R.string.design_confirm);
            this.cancelString = mContext.getString(R.string.cancel);
        }

        public Builder setDescString(String desc) {
            this.descString = desc;
            return this;
        }

        public Builder setActionString(String actionString) {
            this.actionString = actionString;
            return this;
        }

        public Builder setCancelString(String cancelString) {
            this.cancelString = cancelString;
            return this;
        }

        public Builder setTitleString(String titleString) {
            this.titleString = titleString;
            return this;
        }

        public Builder setActionClickListener(View.OnClickListener actionClickListener) {
            this.actionClickListener = actionClickListener;
            return this;
        }

        public Builder setCancelClickListener(View.OnClickListener cancelClickListener) {
            this.cancelClickListener = cancelClickListener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ConfirmDialogNew create() {
            // Inflated with no parent view; setContentView attaches it to the dialog.
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog_layout_new, null);
            ConfirmDialogNew dialog = new ConfirmDialogNew(mContext, R.style.PcHeadDialog);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Must precede initData and initAction, which use the TextView fields set here.
            initView(contentView);
            initData();
            initAction(dialog);
            if(canceledOnTouchOutside){
                setBackgroudClick(contentView,dialog);
            }
            return dialog;
        }

        /**
         * Listener first, then dismiss. A throwing listener leaves the dialog showing.
         */
        private void initAction(final ConfirmDialogNew dialog) {
            tvDialogAction.setOnClickListener(v -> {
                if (actionClickListener != null) {
                    actionClickListener.onClick(v);
                }
                dialog.dismiss();
            });
            tvDialogCancel.setOnClickListener(v -> {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                dialog.dismiss();
            });
        }

        /**
         * A null description leaves the description view empty.
         */
        private void initData() {
            tvDialogDesc.setText(descString);
            tvDialogAction.setText(actionString);
            tvDialogCancel.setText(cancelString);
        }

        /**
         * Each id must exist in the layout, or the matching field stays null and initData fails on
         * it.
         */
        private void initView(View contentView) {
            tvDialogDesc = contentView.findViewById(R.id.tv_dialog_desc);
            tvDialogAction = contentView.findViewById(R.id.tv_dialog_action);
            tvDialogCancel = contentView.findViewById(R.id.tv_dialog_cancel);
        }

        /**
         * Tapping the root, or any child area that does not consume the tap, closes the dialog.
         */
        private static void setBackgroudClick(View view, final ConfirmDialogNew dialog) {
            view.setOnClickListener(v -> dialog.dismiss());
        }

    }
}
