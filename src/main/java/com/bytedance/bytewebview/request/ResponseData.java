package com.bytedance.bytewebview.request;

/**
 * What a RequestService answers for one request.
 */
public abstract class ResponseData {
    public abstract boolean isSuccess();

    public abstract String getUrl();

    public abstract int getErrorCode();
}
