package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

/** One page of a circle tab's feed, with the id of the request that brought it. */
public class CircleCustomBean implements Serializable {

    private List<Feed> data;
    private String requestID;

    public List<Feed> getData() {
        return data;
    }

    public void setData(List<Feed> data) {
        this.data = data;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }
}
