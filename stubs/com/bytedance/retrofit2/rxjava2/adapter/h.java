package com.bytedance.retrofit2.rxjava2.adapter;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * Stand-in for the vendor fork of Retrofit's RxJava 2 call adapter (not served by any registry), kept under the
 * renamed name its callers use: a(scheduler) serves methods that return Observable; each subscription sends a
 * copy of the call on that scheduler and emits the converted body.
 */
public final class h extends CallAdapter.Factory {
    private final Scheduler scheduler;

    private h(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static h a(Scheduler scheduler) {
        return new h(scheduler);
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Observable<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Observable<R> adapt(final Call<R> call) {
                Observable<R> observable = Observable.fromCallable(new Callable<R>() {
                    @Override
                    public R call() throws Exception {
                        return call.clone().execute().body();
                    }
                });
                return scheduler == null ? observable : observable.subscribeOn(scheduler);
            }
        };
    }
}
