package com.garnomex.lib.net.hook;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Gives the network error code (the NetErrorCodes values) for a failure the typed checks before it did
 * not match, and puts the failure's message into extra[0] when there is room.
 */
public class NetErrorParser {

    public static int parse(Throwable t, String[] extra) {
        if (extra != null && extra.length > 0 && t != null) {
            extra[0] = t.getMessage();
        }
        if (t instanceof UnknownHostException) {
            return NetErrorCodes.NET_ERR_105;
        } else if (t instanceof ConnectException) {
            return NetErrorCodes.NET_ERR_102;
        } else if (t instanceof SSLException) {
            return NetErrorCodes.NET_ERR_107;
        } else if (t instanceof InterruptedIOException) {
            return NetErrorCodes.NET_ERR_7;
        } else if (t instanceof SocketException) {
            return NetErrorCodes.NET_ERR_101;
        } else if (t instanceof IOException) {
            return NetErrorCodes.NET_ERR_2;
        }
        return NetErrorCodes.NET_ERR_1;
    }
}
