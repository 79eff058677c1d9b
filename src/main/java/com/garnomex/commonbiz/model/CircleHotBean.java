/*
 * Holds one page of feed results read from JSON, with paging values in PageBean and the feed list
 * in data. setRequestID keeps the id and passes it on to the feed list through
 * RequestIdAware.setRequestIdForAll.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.lib.net.response.RequestIdAware;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CircleHotBean implements RequestIdAware, Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("page")
    private PageBean page;
    @SerializedName("data")
    private List<Feed> data;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public List<Feed> getData() {
        return data;
    }

    public void setData(List<Feed> data) {
        this.data = data;
    }

    /**
     * Transient, so it is not read from JSON or kept by Java serialization. It holds only what
     * setRequestID last stored.
     */
    private transient  String requestID;
    @Override
    public void setRequestID(String id) {
        // When the proxy reports support, the id is neither stored nor passed on.
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 19766).isSupported) {
            return;
        }
        this.requestID = id;
        // This must run after data is set. The id goes only to the list held at this moment, so a
        // later setData does not carry it to the new list.
        RequestIdAware.setRequestIdForAll(data, id);
    }

    @Override
    public String getRequestID() {
        return requestID;
    }

    /**
     * Paging values read as ints under rtime, ntime and count; keys missing from the JSON leave
     * them at 0.
     */
    public static class PageBean implements Serializable{

        @SerializedName("rtime")
        private int rtime;
        @SerializedName("ntime")
        private int ntime;
        @SerializedName("count")
        private int count;

        public int getRtime() {
            return rtime;
        }

        public void setRtime(int rtime) {
            this.rtime = rtime;
        }

        public int getNtime() {
            return ntime;
        }

        public void setNtime(int ntime) {
            this.ntime = ntime;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }


}
