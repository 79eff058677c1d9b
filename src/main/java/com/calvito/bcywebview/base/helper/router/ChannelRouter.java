package com.calvito.bcywebview.base.helper.router;

import android.content.Context;

import com.garnomex.commonbiz.service.push.IPushService;
import com.garnomex.lib.cmc.CMC;

/**
 * Opens what a banner's or start screen's code names, as the app's push service opens a pushed code.
 */
public class ChannelRouter {
    public static void openByCode(Context context, String code) {
        CMC.getService(IPushService.class).handlePush(context, code, null);
    }
}
