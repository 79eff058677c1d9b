/*
 * Shows a plain loading layout and holds no state of its own.
 */
package com.garnomex.commonbiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garnomex.commbizwidget.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Desc: a Dialog that shows a loading process component.
 *
 */
@Deprecated
public class WaitDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    public WaitDialog(Context context) {

        super(context);
    }

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public WaitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 18296).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout is set in onCreate, so it appears on the first show; no views are looked up.
        setContentView(R.layout.dialog_wait);
    }
}
