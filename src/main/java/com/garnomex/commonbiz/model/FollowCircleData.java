/*
 * Gson model for a circles list plus a transient request id. Unlike FeedResponseData, it only
 * stores the id and does not pass it to the circles.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.lib.net.response.RequestIdAware;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FollowCircleData implements RequestIdAware, Serializable {
    @SerializedName("circles")
    public List<CircleStatus> circles;

    transient private String requestID;

    @Override
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    @Override
    public String getRequestID() {
        return requestID;
    }
}
