/*
 * Cache key made from a url where everything from the last '#' onward is ignored for equality,
 * hashing and the digest, while toString still returns the full url.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.api.CacheKey2;

import java.security.MessageDigest;
import java.util.Map;

class UrlCacheKey implements CacheKey2 {
    private String url;
    private String baseUrl;// 移除#后的url，用于hashcode
    private Map<String, String> headers;
    private volatile byte[] bytes;
    private int hash;

    UrlCacheKey(String url) {
        this.url = url;
        // For example, "p#a#b" gives baseUrl "p#a", so "p#a#b" and "p#a#c" are equal keys. A null
        // url throws NullPointerException here.
        if (url.contains("#")) {
            this.baseUrl = url.substring(0, url.lastIndexOf("#"));
        } else {
            this.baseUrl = url;
        }
    }

    String getUrl() {
        return url;
    }

    /**
     * Changes only getUrl and toString; baseUrl, equality, hash and the digest keep the value set
     * by the constructor.
     */
    void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(getBytes());
    }

    private byte[] getBytes() {
        if (bytes == null) {
            bytes = baseUrl.getBytes(CHARSET);
        }
        return bytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UrlCacheKey) {
            UrlCacheKey other = (UrlCacheKey) o;
            return baseUrl.equals(other.baseUrl);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = baseUrl.hashCode();
        }

        return hash;
    }

    @Override
    public String toString() {
        return url;
    }

}
