/*
 * Times each call across the rest of the chain. Successful calls whose parsed body is a
 * BaseResponse are reported to BcyNetMonitor together with the elapsed milliseconds.
 */
package com.garnomex.lib.net.intercept;

import com.garnomex.lib.net.BcyNetMonitor;
import com.garnomex.lib.net.response.BaseResponse;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

public class MonitorInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chain},this,changeQuickRedirect,false,24045);
        if(proxyResult.isSupported){
            return (SsResponse) proxyResult.result;
        }

        // Taken before proceed, so the duration covers downstream interceptors and the network. If
        // proceed throws, nothing is recorded and the exception propagates.
        long startTime = System.currentTimeMillis();
        Request request = chain.request();
        SsResponse response = chain.proceed(request);
        recordMonitor(request,response,startTime);
        return response;
    }


    /**
     * 监控接口性能和耗时
     * @param request 请求
     * @param response 返回数据
     * @param startTime 开始时间
     */
    private void recordMonitor(Request request, SsResponse response, long startTime) {
        if (PatchProxy.proxy(new Object[]{request, response, new Long(startTime)}, this, changeQuickRedirect, false, 24044).isSupported) {
            return;
        }
        // Any Throwable from the checks or the monitor call is dropped, so reporting cannot change
        // the response returned to the caller.
        try {
            // Null or unsuccessful responses are skipped, so failed calls never reach
            // monitorApiService.
            if (response == null || !response.isSuccessful()) {
                return;
            }
            Object o = response.body();
            if (o instanceof BaseResponse) {
                BcyNetMonitor.monitorApiService(request, (BaseResponse) o, System.currentTimeMillis() - startTime);
            }
        } catch (Throwable ignore) {
            // ignore
        }
    }

}
