/*
 * Gates interface listing: it returns null until privacy is accepted, and also while the user
 * service reports app mode 2, and otherwise delegates to IpAddressUtils.listNetworkInterfaces,
 * whose callers here treat null as no interfaces.
 */
package com.bytedance.sdk.mobiledata.network;

import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;

import java.net.SocketException;
import java.util.Enumeration;

import me.ele.lancet.base.a.g;
import me.ele.lancet.base.a.i;

public class NetworkInterfaceHook {

    private NetworkInterfaceHook() {
    }

    @g(a = "getNetworkInterfaces")
    @i(a = "java.net.NetworkInterface")
    static Enumeration getNetworkInterfacesGuarded() throws SocketException {
        // Privacy is checked first, so the user service is not looked up until privacy has been
        // accepted.
        if (!PrivacyPermissionGate.isPrivacyAccepted() || CMC.getService(IUserService.class).getAppMode() == 2) {
            return null;
        }

        return IpAddressUtils.listNetworkInterfaces();
    }
}
