/*
 * Shows a dialog with a background layout and a tip text. A click on the background dismisses it,
 * and a click on the tip opens NewRulesDialog in its place. The Builder keeps the context and a
 * flag, and enableNewTip must be called before create because bindViews reads that flag. create
 * then inflates the layout, sets it as content, runs bindViews and finally bindListeners. This
 * order matters because the listeners are attached to the views that bindViews stores in fields.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.biz.collection.R;
import com.garnomex.lib.base.utils.DialogUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CollectionDirectionDialog extends Dialog {
    public CollectionDirectionDialog(Context context) {
        super(context);
    }

    public CollectionDirectionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CollectionDirectionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        super(context, cancelable, onCancelListener);
    }

    /**
     * The layout and tipView fields are filled during create, so calling create a second time on
     * the same builder rebinds them to the newer dialog's views.
     */
    public static class Builder {
        public static ChangeQuickRedirect patchRedirect;
        private Context context;
        private RelativeLayout layout;
        private boolean showNewTip;
        private TextView tipView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Affects only dialogs created after this call, and nothing here switches it back off.
         */
        public Builder enableNewTip() {
            this.showNewTip = true;
            return this;
        }

        public CollectionDirectionDialog create() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1438);
            if (proxy.isSupported) {
                return (CollectionDirectionDialog) proxy.result;
            }
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.collection_direction_dialog, null);
            // Only this themed constructor is used by the builder, with the BestDialog style.
            CollectionDirectionDialog collectionDirectionDialog = new CollectionDirectionDialog(this.context, R.style.BestDialog);
            collectionDirectionDialog.setContentView(inflate);
            bindViews(inflate);
            bindListeners(collectionDirectionDialog);
            return collectionDirectionDialog;
        }

        private void bindViews(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 1442).isSupported) {
                return;
            }
            this.layout = (RelativeLayout) view.findViewById(R.id.layout);
            // With the new tip enabled, the old tip view is hidden, the new one is made visible,
            // and tipView points at the new one, so the hidden view never gets a listener.
            // Otherwise both views keep the visibility they were inflated with.
            if (this.showNewTip) {
                view.findViewById(R.id.collection_tip).setVisibility(View.GONE);
                this.tipView = (TextView) view.findViewById(R.id.collection_tip_new);
                this.tipView.setVisibility(View.VISIBLE);
                return;
            }
            this.tipView = (TextView) view.findViewById(R.id.collection_tip);
        }

        private void bindListeners(final CollectionDirectionDialog collectionDirectionDialog) {
            if (PatchProxy.proxy(new Object[]{collectionDirectionDialog}, this, patchRedirect, false, 1440).isSupported) {
                return;
            }
            // Each listener captures the dialog that create built, so a click acts on that dialog
            // and not on a later one.
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CollectionDirectionDialog.Builder.onLayoutClicked(collectionDirectionDialog, view);
                }
            });
            this.tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CollectionDirectionDialog.Builder.this.onTipClicked(collectionDirectionDialog, view);
                }
            });
        }

        // A click on the background layout dismisses the dialog.
        private static void onLayoutClicked(CollectionDirectionDialog collectionDirectionDialog, View view) {
            if (PatchProxy.proxy(new Object[]{collectionDirectionDialog, view}, null, patchRedirect, true, 1439).isSupported) {
                return;
            }
            DialogUtils.safeDismiss(collectionDirectionDialog);
        }

        // Replaces this dialog with the new rules dialog.
        private void onTipClicked(CollectionDirectionDialog collectionDirectionDialog, View view) {
            if (PatchProxy.proxy(new Object[]{collectionDirectionDialog, view}, this, patchRedirect, false, 1441).isSupported) {
                return;
            }
            Dialog dialog = new NewRulesDialog.Builder(this.context).create();
            // The rules dialog cannot be closed by back press or an outside touch, which leaves
            // its got button as the way out. It is shown before this dialog is dismissed.
            dialog.setCancelable(false);
            DialogUtils.safeShow(dialog);
            DialogUtils.safeDismiss(collectionDirectionDialog);
        }
    }
}
