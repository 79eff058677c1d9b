/*
 * Contract for turning a URL or signature string into a cache key string.
 */
package com.garnomex.lib.base.image.keys;

public interface KeyGenerator {
    String generateKey(String url);
}
