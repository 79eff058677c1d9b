/*
 * Wraps a SharePlatformDisabledDialog that shows a message with a continue button, serving as the
 * fallback UI that ShareFallbackBuilder gives to ShareFallback. The dialog is built once in the
 * constructor. setOnClickListener forwards the callback to it, and show displays it unless the
 * host activity is closing.
 */
package com.garnomex.commonbiz.menu.share;

import android.app.Activity;
import android.content.Context;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.dialog.SharePlatformDisabledDialog;
import com.garnomex.commonbiz.share.fallback.ShareFallback;
import com.garnomex.lib.base.utils.DialogUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ShareContinueDialog implements ShareFallback.FallbackUI {
    public static ChangeQuickRedirect changeQuickRedirect;

    private SharePlatformDisabledDialog dialog;

    ShareContinueDialog(Context context, String message) {
        dialog = new SharePlatformDisabledDialog(context, message)
                .setContinueTextResId(R.string.share_continue);
    }

    @Override
    public void show(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 19722).isSupported) {
            return;
        }
        // The dialog was created with the constructor's context, so the context given here serves
        // only this check, which avoids showing over an Activity that is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        DialogUtils.safeShow(dialog);
    }

    public void setOnClickListener(SharePlatformDisabledDialog.ShareActionCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 19723).isSupported) {
            return;
        }
        dialog.setCallback(callback);
    }
}
