/*
 * Cache key made from a plain string: equality and hash use the string, and the digest is fed its
 * bytes in the interface's CHARSET, encoded once and then reused.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.api.CacheKey2;

import java.security.MessageDigest;

class StringCacheKey implements CacheKey2 {
    private final String key;
    private volatile byte[] bytes;
    private int hash;

    StringCacheKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(getBytes());
    }

    /**
     * Concurrent calls can only repeat the encoding; volatile makes sure other threads see the
     * finished array.
     */
    private byte[] getBytes() {
        if (bytes == null) {
            bytes = key.getBytes(CHARSET);
        }
        return bytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof StringCacheKey) {
            StringCacheKey other = (StringCacheKey) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A string whose hash is 0 is rehashed on each call, with the same result every time.
        if (hash == 0) {
            hash = key.hashCode();
        }

        return hash;
    }

    @Override
    public String toString() {
        return key;
    }

}
