package com.bytedance.news.preload.cache.api;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Identity of one entry in the preload cache; the keys feed their bytes into the digest that
 * names the stored file.
 */
public interface CacheKey2 {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest messageDigest);
}
