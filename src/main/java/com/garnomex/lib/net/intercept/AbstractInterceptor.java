/*
 * Base for interceptors that only need to change the request, the response, or both. intercept
 * passes the chain's request through processRequest and forwards the result down the chain. It
 * then hands the original request, not the rewritten one, and the response to processResponse.
 * Both hooks return their input unchanged unless a subclass overrides them.
 */
package com.garnomex.lib.net.intercept;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

public abstract class AbstractInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chain},this,changeQuickRedirect,false,24031);
        if(proxyResult.isSupported){
            return (SsResponse) proxyResult.result;
        }
        Request request = chain.request();
        Request newRequest= processRequest(request);
        SsResponse response = chain.proceed(newRequest);
        return processResponse(request, response);
    }

    public SsResponse processResponse(Request request, SsResponse ssResponse) {
        return ssResponse;
    }

    public Request processRequest(Request request) {
        return request;
    }
}
