/*
 * Static helpers that pull details out of network requests, responses and failures: the path of a
 * request URL, a typed response body, the log-id header value and an integer error code. Each
 * helper first returns any result PatchProxy supplies. The first three then catch every Throwable
 * and fall back to null, so callers must handle a null result rather than catch exceptions.
 */
package com.garnomex.lib.net.util;

import android.net.Uri;

import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.hook.NetErrorCodes;
import com.garnomex.lib.net.hook.NetErrorParser;
import com.garnomex.lib.net.response.BaseResponse;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.frameworks.baselib.network.http.exception.ClientProtocolException;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.exception.NetworkNotAvailabeException;
import com.bytedance.frameworks.baselib.network.http.exception.NoHttpResponseException;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;

import java.net.SocketTimeoutException;
import java.util.List;

public class NetUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Matched without regard to case when the log id is read.
     */
    public static final String LOG_ID_HEADER = "X-Tt-Logid";

    public static String getPathFromRequest(Request request) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 24167);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // A null request or a parse failure throws inside the try and so yields null.
            Uri uri = Uri.parse(request.getUrl());
            if (uri != null) {
                return uri.getPath();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static BaseResponse getBaseResponse(SsResponse response) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, null, changeQuickRedirect, true, 24166);
        if (result.isSupported) {
            return (BaseResponse) result.result;
        }
        try {
            // Only a body that is a BaseResponse instance is returned; any other body type or a
            // null response gives null.
            if (response != null && response.body() instanceof BaseResponse) {
                return (BaseResponse) response.body();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static String getLogId(SsResponse response) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, null, changeQuickRedirect, true, 24169);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            List<Header> headers = response.headers();
            if (CollectionUtils.notEmpty(headers)) {
                for (Header h : headers) {
                    // The first matching header wins, so a duplicated log-id header returns its
                    // earliest value.
                    if (LOG_ID_HEADER.equalsIgnoreCase(h.getName())) {
                        return h.getValue();
                    }
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static int getErrorCode(Throwable t) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t}, null, changeQuickRedirect, true, 24168);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The checks run in this order, so an exception matching more than one type gets the code
        // of the first branch it reaches. Fixed codes 10000 to 10003 are returned for timeout,
        // missing response, protocol and no-network failures, and HTTP errors pass their status
        // code through.
        if (t instanceof NetworkNotAvailabeException) {
            return 10003;
        } else if (t instanceof CronetIOException) {
            return NetErrorCodes.getNetError((CronetIOException) t);
        } else if (t instanceof HttpResponseException) {
            return ((HttpResponseException) t).getStatusCode();
        } else if (t instanceof ClientProtocolException) {
            return 10001;
        } else if (t instanceof NoHttpResponseException) {
            return 10002;
        } else if (t instanceof SocketTimeoutException) {
            return 10000;
        } else {
            // Any other Throwable falls through to NetErrorParser, including null, since
            // instanceof is false for null.
            return NetErrorParser.parse(t, new String[1]);
        }
    }
}
