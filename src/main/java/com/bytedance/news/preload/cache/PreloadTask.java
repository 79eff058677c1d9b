package com.bytedance.news.preload.cache;

/**
 * One unit of work the dispatcher runs on its executor for a request.
 */
public abstract class PreloadTask implements Runnable {
    protected final CacheRequest request;
    protected final CacheDispatcher dispatcher;

    PreloadTask(CacheRequest request, CacheDispatcher dispatcher) {
        this.request = request;
        this.dispatcher = dispatcher;
    }
}
