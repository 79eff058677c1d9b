/*
 * Routes a push to the anime detail screen. The payload must split into exactly three parts, and
 * the id is taken from the second part. Any other part count opens the stage screen instead. The
 * detail intent comes from IBangumiService and goes through the shared startIntent path.
 */
package com.garnomex.biz.push.closeapp;

import android.content.Context;
import android.content.Intent;

import com.garnomex.biz.bangumi.api.IBangumiService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BangumiTarget extends PushTarget {
    public static ChangeQuickRedirect targetPatchRedirect;

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, targetPatchRedirect, false, 11803).isSupported) {
            return;
        }
        super.initialize(context);

        // The mode value is never checked, and pushType stays unset, so click tracking reports
        // "other". Example: "5#777#x" opens the detail page for id "777".
        if (params.length == 3) {
            openBangumiDetail();
        } else {
            launchStage();
        }
    }

    private void openBangumiDetail() {
        if (PatchProxy.proxy(new Object[]{}, this, targetPatchRedirect, false, 11802).isSupported) {
            return;
        }
        Intent intent = CMC.getService(IBangumiService.class).getBangumiDetailIntent(context, params[1]);
        startIntent(intent);
    }
}
