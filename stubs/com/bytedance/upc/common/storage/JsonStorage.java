/* Stand-in for the vendor privacy kit's JSON store (not served by any registry): the last saved JSON text, kept for
   the process (the kit's own file is not rebuilt). */
package com.bytedance.upc.common.storage;

public final class JsonStorage {
    private static volatile String saved;

    public static void save(String json) {
        saved = json;
    }

    public static String load() {
        return saved;
    }
}
