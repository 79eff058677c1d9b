/*
 * Wraps a failure as a numeric status, a message and an optional throwable. create maps a
 * throwable to a status by testing exception types in a fixed order: local codes from 10000 for no
 * network, protocol, missing response and timeout; the HTTP status code for HTTP errors; and a
 * code from NetErrorCodes or NetErrorParser for Cronet and other failures. The throwable
 * constructor fills the message with the app's default error string, while the message constructor
 * leaves throwable null.
 */
package com.garnomex.lib.net;

import com.garnomex.lib.base.App;
import com.garnomex.lib.net.hook.NetErrorParser;
import com.garnomex.lib.net.hook.NetErrorCodes;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.frameworks.baselib.network.http.exception.ClientProtocolException;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.exception.NetworkNotAvailabeException;
import com.bytedance.frameworks.baselib.network.http.exception.NoHttpResponseException;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.net.SocketTimeoutException;

/**
 * 错误信息包装类
 * 统一管理网络相关异常分支，提供默认提示语
 */
public class BCYNetError {

    public static final int ERROR_CODE_TIMEOUT = 10000;
    public static final int ERROR_CODE_CLIENT_PROTOCOL = 10001;
    public static final int ERROR_CODE_NO_HTTP = 10002;
    public static final int ERROR_CODE_NO_NETWORK = 10003;
    /**
     * Negative codes mark failures without a usable transport status; BCYDataCallback uses -9999
     * when the body can't be read or parsed.
     */
    public static final int ERROR_CODE_UNKNOWN = -999;

    //服务端返回数据解析错误
    public static final int ERROR_CODE_UNKNOWN_BODY = -9999;

    public static final int ERROR_CODE_UNKWOWN_USER = 400001;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These fields are public and mutable; BCYDataError reads status and message directly.
     */
    public int status;
    public String message;
    public Throwable throwable;

    public BCYNetError(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public BCYNetError(int status, Throwable throwable) {
        this.status = status;
        this.throwable = throwable;
        // Reads the default message from app resources, so every throwable-based error carries the
        // same text whatever the cause.
        this.message = App.context().getString(R.string.default_error_message);
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23949);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "[BCYNetError code = " + status + " message = " + message + " throwable = " + throwable + " ]";
    }

    public static BCYNetError create(Throwable t) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t}, null, changeQuickRedirect, true, 23948);
        if (result.isSupported) {
            return (BCYNetError) result.result;
        }
        BCYNetError netError;
        // The first matching branch wins, so if one tested type extends another, the order of
        // these checks decides its code.
        if (t instanceof NetworkNotAvailabeException) {
            netError = new BCYNetError(ERROR_CODE_NO_NETWORK, t);
        } else if (t instanceof CronetIOException) {
            int error = NetErrorCodes.getNetError((CronetIOException) t);
            netError = new BCYNetError(error, t);
        } else if (t instanceof HttpResponseException) {
            HttpResponseException httpEx = (HttpResponseException) t;
            // Uses the HTTP status itself, so a 404 response yields status 404.
            netError = new BCYNetError(httpEx.getStatusCode(), t);
        } else if (t instanceof ClientProtocolException) {
            netError = new BCYNetError(ERROR_CODE_CLIENT_PROTOCOL, t);
        } else if (t instanceof NoHttpResponseException) {
            netError = new BCYNetError(ERROR_CODE_NO_HTTP, t);
        } else if (t instanceof SocketTimeoutException) {
            netError = new BCYNetError(ERROR_CODE_TIMEOUT, t);
        } else {
            // The one-element array passed to NetErrorParser is not kept after the call.
            netError = new BCYNetError(NetErrorParser.parse(t, new String[1]), t);
        }
        return netError;
    }
}
