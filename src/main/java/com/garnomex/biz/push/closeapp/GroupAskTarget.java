/*
 * Routes a push to a group-ask page. A three-part, mode-0 payload builds the intent from
 * IItemService with the third part as id and the current sceneSource. Other shapes open the stage.
 * pushType is left unset, so tracking reports "other".
 */
package com.garnomex.biz.push.closeapp;

import android.content.Context;
import android.content.Intent;

import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GroupAskTarget extends PushTarget {
    public static ChangeQuickRedirect targetPatchRedirect;

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, targetPatchRedirect, false, 11813).isSupported) {
            return;
        }
        super.initialize(context);

        if (params.length == 3) {
            switch (paramIds[1]) {
                case 0:
                    openGroupAsk();
                    break;
                default:
                    launchStage();
            }
        } else {
            launchStage();
        }
    }

    private void openGroupAsk() {
        if (PatchProxy.proxy(new Object[]{}, this, targetPatchRedirect, false, 11812).isSupported) {
            return;
        }
        // sceneSource is "other" unless launchWithSource or launchWithChannel supplied one. The
        // null argument is passed unchanged to getGaskIntent.
        Intent intent = CMC.getService(IItemService.class).getGaskIntent(context, params[2], null, sceneSource);
        startIntent(intent);
    }
}
