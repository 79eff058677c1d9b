package com.bytedance.bytewebview.request;

/**
 * Sends one request and hands its response to the callback, on whatever thread the answer comes.
 */
public interface RequestService<T extends Request2, R extends ResponseData> {
    void request(T request, ServiceCallback<R> callback);

    interface ServiceCallback<R extends ResponseData> {
        void onResult(R response);
    }
}
