package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): one request of an API interface, sent
 * once with execute() (on the calling thread) or enqueue() (on a worker, the callback on the main thread).
 */
public interface Call<T> extends Cloneable {
    SsResponse<T> execute() throws Exception;

    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    Call<T> clone();

    Request request();
}
