/*
 * Target used when the payload is empty, unrecognised or fails to parse, or when the app mode is
 * 1. It only opens the stage screen, and only for non-direct starts.
 */
package com.garnomex.biz.push.closeapp;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class FallbackTarget extends PushTarget {
    public static ChangeQuickRedirect targetPatchRedirect;

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, targetPatchRedirect, false, 11801).isSupported) {
            return;
        }
        super.initialize(context);

        // For a direct start nothing opens and nothing is tracked.
        if (!directStart) {
            launchStage();
        }
    }
}
