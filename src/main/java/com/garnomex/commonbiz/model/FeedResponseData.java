/*
 * Gson model of a feed response, with Feed items under data and paging counters under page. It
 * also holds a request id that is never serialized.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.lib.net.response.RequestIdAware;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedResponseData implements RequestIdAware, Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("data")
    public List<Feed> feedList;
    @SerializedName("page")
    public FeedResponsePage page;

    /**
     * Being transient keeps the id out of Java serialization and out of Gson.
     */
    transient private String requestID;

    @Override
    public void setRequestID(String requestID) {
        if (PatchProxy.proxy(new Object[]{requestID}, this, changeQuickRedirect, false, 19808).isSupported) {
            return;
        }
        this.requestID = requestID;
        // Passes the id on to feedList. Call this after feedList is filled, because a list
        // assigned later will not carry the id.
        RequestIdAware.setRequestIdForAll(feedList, requestID);
    }

    @Override
    public String getRequestID() {
        return requestID;
    }

    /**
     * This is an inner, non-static class, so each instance holds a reference to its outer
     * FeedResponseData.
     */
    public class FeedResponsePage implements Serializable {
        @SerializedName("count")
        public long count;
        @SerializedName("ntime")
        public long ntime;
        @SerializedName("rtime")
        public long rtime;
    }

}
