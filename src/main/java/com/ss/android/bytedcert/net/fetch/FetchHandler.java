/*
 * Callback-based fetch contract: fetch takes a target and reports a FetchInfo result through the
 * nested ResultCallback.
 */
package com.ss.android.bytedcert.net.fetch;

/**
 * 资源获取的Handler接口
 */
public interface FetchHandler<T extends FetchTarget, R extends FetchInfo> {


    void fetch(T target, ResultCallback<R> callback);

    interface ResultCallback<R extends FetchInfo> {

        void onResult(R fetchInfo);
    }
}
