/*
 * Turns a per-call timeout carried in BCYCallExtraInfo into a RequestContext that sets the write,
 * connect and read timeouts to that same value.
 */
package com.garnomex.lib.net.intercept;

import com.garnomex.lib.net.BCYCallExtraInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.ttnet.http.RequestContext;

public class TimeoutInterceptor extends AbstractInterceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Request processRequest(Request request) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request},this,changeQuickRedirect,false,24047);
        if(proxyResult.isSupported){
            return (Request) proxyResult.result;
        }

        if (request.getExtraInfo() instanceof BCYCallExtraInfo) {
            int timeoutMs =  ((BCYCallExtraInfo) request.getExtraInfo()).getTimeoutMs();
            // A zero or negative value leaves the request exactly as it arrived.
            if (timeoutMs > 0) {
                RequestContext requestContext = new RequestContext();
                requestContext.timeout_write = timeoutMs;
                requestContext.timeout_connect = timeoutMs;
                requestContext.timeout_read = timeoutMs;
                // The BCYCallExtraInfo is replaced on the same request object rather than on a
                // copy, so later code sees only the RequestContext. For example, a value of 5000
                // sets all three timeouts to 5000.
                request.setExtraInfo(requestContext);
            }
        }
        return request;
    }
}
