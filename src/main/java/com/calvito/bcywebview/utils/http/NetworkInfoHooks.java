package com.calvito.bcywebview.utils.http;

import android.net.NetworkInfo;

import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;

import me.ele.lancet.base.a.g;
import me.ele.lancet.base.a.i;

public class NetworkInfoHooks {
    /**
     * Not instantiable; it holds only the hook method.
     */
    private NetworkInfoHooks() {
    }

    // Hooks NetworkInfo.getExtraInfo(): only passes the real value through when the privacy gate allows it and the app mode is not 2
    @g(a = "getExtraInfo")
    @i(a = "android.net.NetworkInfo")
    static String getSafeExtraInfo(NetworkInfo info) {
        // When blocked, this returns an empty string, never null. The user service is queried only
        // after privacy has been accepted.
        return (PrivacyPermissionGate.isPrivacyAccepted() && CMC.getService(IUserService.class).getAppMode() != 2) ? info.getExtraInfo() : "";
    }
}
