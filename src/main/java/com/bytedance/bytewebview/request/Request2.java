package com.bytedance.bytewebview.request;

/**
 * A request RequestEngine can fetch or prefetch. Requests with the same key share one prefetched
 * response; a request that ignores prefetching always goes to the network.
 */
public abstract class Request2 {
    protected String url;
    protected boolean addRandom;
    private boolean ignorePrefetch;

    public abstract String getKey();

    public String getUrl() {
        return url;
    }

    public boolean needRandom() {
        return addRandom;
    }

    public void setIgnorePrefetch(boolean ignorePrefetch) {
        this.ignorePrefetch = ignorePrefetch;
    }

    /**
     * RequestEngine sends the request to the network at once when this is true: the flag the page set
     * with setIgnorePrefetch.
     */
    public boolean isCacheable() {
        return ignorePrefetch;
    }
}
