/*
 * Rules dialog that CollectionDirectionDialog opens when its tip is clicked. Builder.create
 * inflates the layout, wraps it in a PcHeadDialog-styled dialog, stores the got button in
 * bindViews and then wires it in bindListeners. That order is needed because the listener is set
 * on the stored button. Pressing the button records a flag through SPHelper and dismisses the
 * dialog.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.garnomex.biz.collection.R;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.utils.DialogUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class NewRulesDialog extends Dialog {
    public NewRulesDialog(Context context) {
        super(context);
    }

    public NewRulesDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NewRulesDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        super(context, cancelable, onCancelListener);
    }

    public static class Builder {
        public static ChangeQuickRedirect patchRedirect;
        private Context context;
        /**
         * Set by bindViews, so it stays null until create runs.
         */
        private Button gotButton;

        public Builder(Context context) {
            this.context = context;
        }

        public NewRulesDialog create() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1446);
            if (proxy.isSupported) {
                return (NewRulesDialog) proxy.result;
            }
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.collection_new_rules_dialog, null);
            NewRulesDialog newRulesDialog = new NewRulesDialog(this.context, R.style.PcHeadDialog);
            newRulesDialog.setContentView(inflate);
            bindViews(inflate);
            bindListeners(newRulesDialog);
            return newRulesDialog;
        }

        private void bindViews(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 1447).isSupported) {
                return;
            }
            this.gotButton = (Button) view.findViewById(R.id.got_btn);
        }

        private void bindListeners(final NewRulesDialog newRulesDialog) {
            if (PatchProxy.proxy(new Object[]{newRulesDialog}, this, patchRedirect, false, 1444).isSupported) {
                return;
            }
            // The anonymous listener holds both the dialog and this builder for as long as the
            // button lives.
            this.gotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewRulesDialog.Builder.this.onGotItClicked(newRulesDialog, view);
                }
            });
        }

        // Stores that the rules have been shown, then closes the dialog.
        private void onGotItClicked(NewRulesDialog newRulesDialog, View view) {
            if (PatchProxy.proxy(new Object[]{newRulesDialog, view}, this, patchRedirect, false, 1445).isSupported) {
                return;
            }
            // The flag is written before the dismiss call. A second tap writes the same true value
            // again and changes nothing.
            SPHelper.putBoolean(this.context, "show_collection_once", true);
            DialogUtils.safeDismiss(newRulesDialog);
        }
    }
}
