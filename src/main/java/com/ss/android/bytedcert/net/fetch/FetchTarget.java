/*
 * Describes what to fetch: a URL, a key each subclass must define, and a cancelled flag that
 * callers change through setCancelled.
 */
package com.ss.android.bytedcert.net.fetch;

/**
 * 获取目标，一个fetch的target描述
 */
public abstract class FetchTarget {

    protected String url;
    protected boolean cancelled;

    public String getUrl() {
        return url;
    }

    public abstract String getKey();

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
