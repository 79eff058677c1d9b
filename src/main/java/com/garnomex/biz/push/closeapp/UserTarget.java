/*
 * Routes a push to a user's profile page. A three-part, mode-0 payload calls IUserService.goPerson
 * with the third part; other shapes open the stage. Clicks are tracked as type "user", but only
 * through paths that call trackClick.
 */
package com.garnomex.biz.push.closeapp;

import android.content.Context;

import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class UserTarget extends PushTarget {

    public static ChangeQuickRedirect targetPatchRedirect;

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, targetPatchRedirect, false, 11815).isSupported) {
            return;
        }
        super.initialize(context);
        // Set before any page opens so that tracking reports "user".
        pushType = "user";

        if (params.length == 3) {
            switch (paramIds[1]) {
                case 0:
                    openUserPage();
                    break;
                default:
                    launchStage();
            }
        } else {
            launchStage();
        }
    }

    /**
     * goPerson opens the page itself and startIntent is not used, so this path logs no push_click
     * event. When no user service is registered, nothing opens.
     */
    private void openUserPage() {
        if (PatchProxy.proxy(new Object[]{}, this, targetPatchRedirect, false, 11814).isSupported) {
            return;
        }
        if (CMC.getService(IUserService.class) != null) {
            CMC.getService(IUserService.class).goPerson(context, params[2]);
        }
    }
}
