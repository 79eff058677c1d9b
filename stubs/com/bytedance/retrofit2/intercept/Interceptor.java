package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): sees each request on its way to the HTTP
 * client and its converted response on the way back; proceed() hands on to the next interceptor.
 */
public interface Interceptor {
    SsResponse intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        SsResponse proceed(Request request) throws Exception;

        Call call();
    }
}
