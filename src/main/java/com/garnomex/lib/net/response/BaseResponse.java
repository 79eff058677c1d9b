package com.garnomex.lib.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * The frame of every API answer: the status code and message the server sends, the id of the
 * request it answers, and whether it was served from the local cache.
 */
public class BaseResponse implements CacheDataAware, RequestIdAware {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    private transient String requestID;

    private transient boolean cacheData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getRequestID() {
        return requestID;
    }

    @Override
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    @Override
    public boolean isCacheData() {
        return cacheData;
    }

    @Override
    public void setCacheData(boolean cacheData) {
        this.cacheData = cacheData;
    }
}
