/*
 * Wrappers that show or dismiss a dialog, doing nothing for a null dialog and catching the window
 * error each call can raise. When App.debug() returns true the error is rethrown; otherwise it is
 * swallowed.
 */
package com.garnomex.lib.base.utils;

import android.app.Dialog;
import android.view.WindowManager;

import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DialogUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void safeShow(Dialog dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, null, changeQuickRedirect, true, 23473).isSupported) {
            return;
        }
        if (dialog != null) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                if (App.debug()) {
                    throw e;
                }
            }
        }
    }

    public static void safeDismiss(Dialog dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, null, changeQuickRedirect, true, 23474).isSupported) {
            return;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                if (App.debug()) {
                    throw e;
                }
            }
        }
    }
}
