/*
 * Builds Retrofit instances for a base URL, adding the caller's interceptors first and then each
 * one registered through addInterceptor, which skips null and duplicates; createSsService and
 * createOkService both put SsInterceptor first.
 */
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.retrofit.SsInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for TTNet's Retrofit factory (not served by any registry): builds Retrofit instances for a base URL.
 * Interceptors added with addInterceptor run in every one of them, after the caller's own.
 */
public class RetrofitUtils {
    private static final List<Interceptor> sInterceptors = new CopyOnWriteArrayList<>();

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !sInterceptors.contains(interceptor)) {
            sInterceptors.add(interceptor);
        }
    }

    public static Retrofit createSsRetrofit(String baseUrl, List<Interceptor> interceptors,
                                            Converter.Factory converterFactory) {
        return createSsRetrofit(baseUrl, interceptors, converterFactory, null);
    }

    public static Retrofit createSsRetrofit(String baseUrl, List<Interceptor> interceptors,
                                            Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl);
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        for (Interceptor interceptor : sInterceptors) {
            builder.addInterceptor(interceptor);
        }
        if (converterFactory != null) {
            builder.addConverterFactory(converterFactory);
        }
        if (callAdapterFactory != null) {
            builder.addCallAdapterFactory(callAdapterFactory);
        }
        return builder.build();
    }

    public static Retrofit getSsRetrofit(String baseUrl) {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new SsInterceptor());
        return createSsRetrofit(baseUrl, interceptors, null);
    }

    public static <S> S createSsService(String baseUrl, Class<S> service) {
        return getSsRetrofit(baseUrl).create(service);
    }

    public static <S> S createOkService(String baseUrl, Class<S> service) {
        return createSsService(baseUrl, service);
    }
}
