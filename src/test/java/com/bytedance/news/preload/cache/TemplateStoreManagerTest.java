/*
 * Writes one CacheEntry2 into the SQLite-backed template store, reads it back by URL field by
 * field, checks the expiry query on either side of its stored number, and deletes it by key.
 */
package com.bytedance.news.preload.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateStoreManagerTest {

    @Test
    public void storedEntryReadsBackColumnByColumn() {
        // The store comes from a singleton manager built on the application context.
        TemplateStoreManager.SqliteTemplateStore store =
                TemplateStoreManager.getInstance(RuntimeEnvironment.getApplication()).getStore();
        // The arguments are key, URL, file path, tag and a number that getSize returns later.
        store.insertAll(Collections.singletonList(
                new CacheEntry2("request-1", "https://127.0.0.1/t.html", "/cache/t.html", "v2", 1000L)));

        // Lookup goes by the URL, not by the key it was inserted with.
        List<CacheEntry2> found = store.findById("https://127.0.0.1/t.html");
        assertEquals(1, found.size());
        CacheEntry2 entry = found.get(0);
        assertEquals("request-1", entry.getKey());
        assertEquals("/cache/t.html", entry.getPath());
        assertEquals("v2", entry.getTag());
        assertEquals(1000L, entry.getSize());

        // With the entry's number at 1000, findExpired(1001) returns it and findExpired(1000) does
        // not, so the bound is strict.
        assertEquals(1, store.findExpired(1001L).size());
        assertTrue(store.findExpired(1000L).isEmpty());

        store.deleteByKey("request-1");
        // Deleting by key removes the row that the URL lookup finds.
        assertTrue(store.findById("https://127.0.0.1/t.html").isEmpty());
    }
}
