/*
 * Routes a push to an item's comment detail. It needs exactly four parts, and all of parts one to
 * three are handed to IItemService. Any shortfall or failure, including too few parts to read an
 * item id, falls back to the stage screen.
 */
package com.garnomex.biz.push.closeapp;

import android.content.Context;
import android.content.Intent;

import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ItemCommentTarget extends PushTarget {
    public static ChangeQuickRedirect targetPatchRedirect;

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, targetPatchRedirect, false, 11809).isSupported) {
            return;
        }
        super.initialize(context);
        try {
            pushType = "item";
            // This read comes before the length check. With fewer than three parts it throws
            // ArrayIndexOutOfBoundsException, which the catch turns into a stage launch.
            itemId = params[2];
            if (params.length == 4) {
                // Example: "6#a#b#c" passes "a", "b" and "c" to getDetailCommentIntent, and itemId
                // becomes "b" for tracking.
                openCommentDetail();
            } else {
                launchStage();
            }
        } catch (Exception e) {
            launchStage();
        }
    }

    private void openCommentDetail() throws Exception {
        if (PatchProxy.proxy(new Object[]{}, this, targetPatchRedirect, false, 11808).isSupported) {
            return;
        }
        Intent intent = CMC.getService(IItemService.class).getDetailCommentIntent(context, params[1], params[2], params[3], true);
        startIntent(intent);
    }
}
