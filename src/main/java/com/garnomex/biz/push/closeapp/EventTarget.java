/*
 * Routes a push to an event detail page. A three-part payload with mode 0 opens the event whose id
 * is the third part, through IEventService and startIntent. All other shapes open the stage.
 * Clicks are tracked with push type "hashtag".
 */
package com.garnomex.biz.push.closeapp;

import android.content.Context;
import android.content.Intent;

import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class EventTarget extends PushTarget {
    public static ChangeQuickRedirect targetPatchRedirect;

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, targetPatchRedirect, false, 11811).isSupported) {
            return;
        }
        super.initialize(context);
        // Set before the intent starts so that trackClick reports this push type.
        pushType = "hashtag";

        if (params.length == 3) {
            // A non-numeric second part parses to nothing and stays 0, so it counts as mode 0.
            switch (paramIds[1]) {
                case 0:
                    openEventDetail();
                    break;
                default:
                    launchStage();
            }
        } else {
            launchStage();
        }
    }

    private void openEventDetail() {
        if (PatchProxy.proxy(new Object[]{}, this, targetPatchRedirect, false, 11810).isSupported) {
            return;
        }
        // Example: "3#0#55" requests the detail intent for event "55".
        Intent intent = CMC.getService(IEventService.class).getEventDetailIntent(context, params[2]);
        startIntent(intent);
    }
}
