/*
 * Creates the shared wait dialog with the Dialog style, unless the PatchProxy check reports the
 * call as supported, in which case that result is returned instead.
 */
package com.garnomex.commonbiz.dialog;

import android.app.Dialog;
import android.content.Context;

import com.garnomex.commbizwidget.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class WaitDialogFactory {

    public WaitDialogFactory() {
    }

    public static Dialog createWaitDialog(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 18270);
        if (result.isSupported) {
            return (Dialog) result.result;
        }
        return new com.garnomex.design.dialog.WaitDialog(context, R.style.Dialog);
    }

    public static ChangeQuickRedirect quickRedirect;
}
