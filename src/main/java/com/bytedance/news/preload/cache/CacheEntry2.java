/*
 * Holds one cache item's key, source url, storage path, tag and size, plus a priority that the
 * constructor leaves at 0 and only setPriority changes. The constructor is package-private, so
 * instances are created inside this package, while every field has a public getter and setter.
 */
package com.bytedance.news.preload.cache;

public class CacheEntry2 {
    private String key;
    private String url;
    // 存储路径
    private String path;
    private String tag;
    private long size;
    private int priority;

    CacheEntry2(String key, String url, String path, String tag, long size) {
        this.key = key;
        this.url = url;
        this.path = path;
        this.tag = tag;
        this.size = size;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }



    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
