package com.bytedance.news.preload.cache;

/**
 * The outcome of a cache read: its state and, when found, the body.
 */
public class CacheResult {
    private CacheState state;
    private String body;

    public CacheState getState() {
        return state;
    }

    public void setState(CacheState state) {
        this.state = state;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
