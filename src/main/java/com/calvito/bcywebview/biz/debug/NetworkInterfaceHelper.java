/*
 * Gates the interface lookup used by DebugInfoHelper.getLocalIpAddress: it returns null until
 * PrivacyPermissionGate reports privacy accepted, and also when IUserService's app mode is 2;
 * otherwise it forwards to DebugInfoHelper.listNetworkInterfaces.
 */
package com.calvito.bcywebview.biz.debug;

import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;

import java.net.SocketException;
import java.util.Enumeration;

import me.ele.lancet.base.a.i;

public class NetworkInterfaceHelper {

    private NetworkInterfaceHelper() {
    }

    // Stands in for NetworkInterface.getNetworkInterfaces() at call sites.
    @me.ele.lancet.base.a.g(a = "getNetworkInterfaces")
    @i(a = "java.net.NetworkInterface")
    static Enumeration listInterfacesIfAllowed() throws SocketException {
        if (!PrivacyPermissionGate.isPrivacyAccepted()) {
            // Callers get null here rather than an empty enumeration and must handle that case.
            return null;
        }
        if (CMC.getService(IUserService.class).getAppMode() == 2) {
            return null;
        }
        return DebugInfoHelper.listNetworkInterfaces();
    }
}
