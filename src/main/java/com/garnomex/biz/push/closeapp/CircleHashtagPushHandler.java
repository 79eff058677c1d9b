/*
 * Opens a circle work for a "hashtag" push. After the base initialize, exactly three params with
 * paramIds[1] equal to 0 lead to openCircleWork, which asks ICircleService for an intent built
 * from params[2]; any other shape goes to launchStage.
 */
package com.garnomex.biz.push.closeapp;

import android.content.Context;

import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CircleHashtagPushHandler extends PushTarget {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void initialize(Context context) {
        // When PatchProxy reports the call as supported, the method returns without running the
        // body below; the same guard opens the other method here.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 11823).isSupported) {
            return;
        }
        super.initialize(context);
        pushType = "hashtag";
        // Only a three-element params array has the index 2 that openCircleWork reads, so other
        // lengths skip it.
        if (params.length == 3) {
            if (paramIds[1] == 0) {
                openCircleWork();
            } else {
                launchStage();
            }
        } else {
            launchStage();
        }
    }

    private void openCircleWork() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11822).isSupported) {
            return;
        }
        startIntent(CMC.getService(ICircleService.class).getCircleWorkIntent(context, params[2], ""));
    }
}
