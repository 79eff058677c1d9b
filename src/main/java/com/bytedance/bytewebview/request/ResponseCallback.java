package com.bytedance.bytewebview.request;

/**
 * The caller's side of RequestEngine.fetch: the response, and whether a prefetch already had it.
 */
public interface ResponseCallback<T extends Request2, R extends ResponseData> {
    void onSuccess(T request, R response, boolean hitCache);

    void onFail(T request, R response);
}
