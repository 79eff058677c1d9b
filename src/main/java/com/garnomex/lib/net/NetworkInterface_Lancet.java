/*
 * Gates reading network interfaces behind the privacy agreement and the app mode, and delegates to
 * BCYNetworkUtils.getNetworkInterfacesOriginal when allowed.
 */
package com.garnomex.lib.net;

import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;

import java.net.SocketException;
import java.util.Enumeration;

import me.ele.lancet.base.a.g;
import me.ele.lancet.base.a.i;

public class NetworkInterface_Lancet {
    /**
     * Private constructor; only the static method is used.
     */
    private NetworkInterface_Lancet() {
    }

    @g(a = "getNetworkInterfaces")
    @i(a = "java.net.NetworkInterface")
    static Enumeration getNetworkInterfacesAudited() throws SocketException {
        // 在未同意隐私协议 或 appMode 为 2 时，不允许获取网络接口
        if (!PrivacyPermissionGate.isPrivacyAccepted() || CMC.getService(IUserService.class).getAppMode() == 2) {
            // Callers get null, not an empty enumeration, and must handle it; getIPAddress then
            // returns "".
            return null;
        }
        return BCYNetworkUtils.getNetworkInterfacesOriginal();
    }

}
