/*
 * A two-button confirmation dialog, built through a nested builder that collects texts, an
 * optional title, click listeners and an outside-touch flag. create() inflates the layout, builds
 * the dialog with a fixed style, then runs initView, initData and initAction in that order. That
 * order matters because the later two read the view fields the first one fills. Both buttons run
 * their optional listener and then dismiss. safeShow routes display through DialogUtils.
 */
package com.garnomex.design.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.design.R;

public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Shows the dialog through DialogUtils.safeShow instead of calling show() on it directly.
     */
    public void safeShow() {
        DialogUtils.safeShow(this);
    }

    /**
     * The click lambdas read this builder's listener fields at click time, not at create() time.
     * Calling a listener setter after create() therefore changes what an already-built dialog
     * runs.
     */
    public static class Builder {


        private Context mContext;
        private TextView tvDialogDesc;
        private TextView tvDialogAction;
        private TextView tvDialogCancel;
        private TextView tvTitleDialog;
        private String descString;
        private String actionString;
        private String cancelString;
        private String titleString;
        private View.OnClickListener actionClickListener;
        private View.OnClickListener cancelClickListener;

        /**
         * Defaults to true. It drives both the dialog's own outside-touch flag and the
         * dismiss-on-tap listener that create() puts on the content root.
         */
        private boolean canceledOnTouchOutside = true;
        /**
         * Divider view that initData shows only when no title is set, and hides when the title is
         * shown.
         */
        private View titleDivide;

        /**
         * Both button labels are preloaded from string resources, so they hold text unless a
         * setter later replaces them.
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

        public ConfirmDialog create() {
            // Inflated without a parent; setContentView then makes the dialog its container.
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog_layout, null);
            // The style is fixed here, whatever theme the public constructors could take.
            ConfirmDialog dialog = new ConfirmDialog(mContext, R.style.PcHeadDialog);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // initView must come first, since initData and initAction dereference the TextViews it
            // looks up.
            initView(contentView);
            initData();
            initAction(dialog);
            // When enabled, a tap on the content root dismisses too, as do taps on any child area
            // that does not consume the click itself.
            if(canceledOnTouchOutside){
                setBackgroudClick(contentView,dialog);
            }
            return dialog;
        }

        /**
         * Each listener runs before dismiss(). If a listener throws, dismiss is never reached and
         * the dialog stays open.
         */
        private void initAction(final ConfirmDialog dialog) {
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
         * TextUtils.isEmpty treats null and "" alike. For either, the title view is hidden and the
         * divider is shown; for a title such as "Delete?", the title is shown and the divider
         * hidden.
         */
        private void initData() {
            tvDialogDesc.setText(descString);
            tvDialogAction.setText(actionString);
            tvDialogCancel.setText(cancelString);
            if (TextUtils.isEmpty(titleString)) {
                tvTitleDialog.setVisibility(View.GONE);
                titleDivide.setVisibility(View.VISIBLE);
            } else {
                tvTitleDialog.setVisibility(View.VISIBLE);
                titleDivide.setVisibility(View.GONE);
                tvTitleDialog.setText(titleString);
            }
        }

        /**
         * The layout must contain all five ids. A missing one leaves its field null, and initData
         * then throws when it reaches that field.
         */
        private void initView(View contentView) {
            tvDialogDesc = contentView.findViewById(R.id.tv_dialog_desc);
            tvDialogAction = contentView.findViewById(R.id.tv_dialog_action);
            tvDialogCancel = contentView.findViewById(R.id.tv_dialog_cancel);
            tvTitleDialog = contentView.findViewById(R.id.tv_dialog_title);
            titleDivide = contentView.findViewById(R.id.tv_title_divide);
        }

        /**
         * Static, so the dialog to dismiss is passed in rather than read from builder state.
         */
        private static void setBackgroudClick(View view, final ConfirmDialog dialog) {
            view.setOnClickListener(v -> dialog.dismiss());
        }

    }
}
