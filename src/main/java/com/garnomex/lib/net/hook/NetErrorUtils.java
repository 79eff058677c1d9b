package com.garnomex.lib.net.hook;

import com.garnomex.lib.net.util.NetUtils2;

/**
 * Gives the error code a failed request is reported with.
 */
public class NetErrorUtils {

    /**
     * The code of the failure, by the same checks as NetUtils2.getErrorCode; remoteIp keeps the
     * address the caller put in it.
     */
    public static int checkHttpRequestException(Throwable t, String[] remoteIp) {
        return NetUtils2.getErrorCode(t);
    }
}
