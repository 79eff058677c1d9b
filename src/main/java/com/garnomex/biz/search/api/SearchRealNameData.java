/*
 * Holds one autocomplete suggestion, which Gson reads from the real_name field, plus a request id
 * that is set through the RequestIdAware methods.
 */
package com.garnomex.biz.search.api;

import com.garnomex.lib.net.response.RequestIdAware;
import com.google.gson.annotations.SerializedName;

/**
 * 联想词接口返回的单条数据
 */

public class SearchRealNameData implements RequestIdAware {
    /**
     * Marked transient, so Gson neither reads nor writes it; it only changes through setRequestID.
     */
    private transient String requestId;
    @SerializedName("real_name")
    private String realName;

    public String getRealName() {
        return realName;
    }

    @Override
    public void setRequestID(String requestID) {
        this.requestId = requestID;
    }

    @Override
    public String getRequestID() {
        return requestId;
    }
}
