/*
 * Routes a push to a circle tag page. The page opens only when the payload has exactly three parts
 * and mode 0; every other shape falls back to the stage screen. The tag comes from the third part
 * and is passed to ICircleService with an empty first string, and the resulting intent goes
 * through startIntent.
 */
package com.garnomex.biz.push.closeapp;

import android.content.Context;
import android.content.Intent;

import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CircleTagTarget extends PushTarget {
    public static ChangeQuickRedirect targetPatchRedirect;

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, targetPatchRedirect, false, 11817).isSupported) {
            return;
        }
        super.initialize(context);
        // Setting this after super.initialize but before any intent starts makes trackClick report
        // "hashtag".
        pushType = "hashtag";

        if (params.length == 3) {
            // A non-numeric second part leaves paramIds[1] at 0, so it also takes the case 0
            // branch.
            switch (paramIds[1]) {
                case 0:
                    openCircleTag();
                    break;
                default:
                    launchStage();
            }
        } else {
            launchStage();
        }
    }

    private void openCircleTag() {
        if (PatchProxy.proxy(new Object[]{}, this, targetPatchRedirect, false, 11816).isSupported) {
            return;
        }
        ICircleService circleService = CMC.getService(ICircleService.class);
        // Example: "1#0#abc" asks for the tag intent with "" and "abc".
        Intent intent = circleService.getCircleTagIntent(context, "", params[2]);
        startIntent(intent);
    }
}
