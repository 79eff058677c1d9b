package com.bytedance.ttnet.retrofit;

import com.bytedance.frameworks.baselib.network.http.c_2;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

/**
 * Stand-in for TTNet's Retrofit interceptor (not served by any registry): adds the common parameters to the URL of
 * each request that asks for them, through the app's api process hook.
 */
public class SsInterceptor implements Interceptor {
    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        if (request.isAddCommonParam()) {
            request = request.newBuilder().url(c_2.addCommonParams(request.getUrl(), true)).build();
        }
        return chain.proceed(request);
    }
}
