/*
 * Pins down equality for the preload cache keys. Two UrlCacheKeys that differ only in their
 * fragment match by equals, by hashCode and by the bytes they feed a SHA-256 digest. A different
 * query makes them unequal. StringCacheKeys compare by their text.
 */
package com.bytedance.news.preload.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;

/** The preload cache's keys: a page URL finds its entry whatever its fragment; a different query does not. */
@RunWith(RobolectricTestRunner.class)
public class CacheKeyTest {

    @Test
    public void urlKeyIgnoresFragmentButNotQuery() throws Exception {
        UrlCacheKey a = new UrlCacheKey("http://127.0.0.1/t.html?id=1#top");
        UrlCacheKey b = new UrlCacheKey("http://127.0.0.1/t.html?id=1#comments");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertArrayEquals(digest(a), digest(b));
        // toString keeps the URL exactly as given, fragment included, even though equality ignores
        // the fragment.
        assertEquals("http://127.0.0.1/t.html?id=1#top", a.toString());
        assertNotEquals(a, new UrlCacheKey("http://127.0.0.1/t.html?id=2#top"));
        assertNotEquals(new StringCacheKey("t1"), new StringCacheKey("t2"));
        assertEquals(new StringCacheKey("t1"), new StringCacheKey("t1"));
    }

    /**
     * Hashes whatever the key writes through updateDigest, so two keys can be compared by the
     * exact bytes they contribute.
     */
    private static byte[] digest(UrlCacheKey key) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        key.updateDigest(md);
        return md.digest();
    }
}
