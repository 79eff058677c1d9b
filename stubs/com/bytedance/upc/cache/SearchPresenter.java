/* Stand-in for the vendor privacy kit's identifier cache under its clear name (not served by any registry): the
   same cache as the renamed com.bytedance.upc.cache.b.c, which holds the values; this hands on to it. */
package com.bytedance.upc.cache;

import com.bytedance.upc.cache.b.c;

public final class SearchPresenter {
    public static final SearchPresenter INSTANCE = new SearchPresenter();

    /** What blocks reading identifiers now; null when nothing does. */
    public Object getBlocker() {
        return c.a();
    }

    public String getString(String key, String defaultValue) {
        return c.b(key, defaultValue);
    }

    public void putString(String key, String value) {
        c.a(key, value);
    }
}
