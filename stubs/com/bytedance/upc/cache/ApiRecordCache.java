/* Stand-in for the vendor privacy kit's sensitive-API call records (not served by any registry): nothing records
   calls in this build, so the stats are an empty list. */
package com.bytedance.upc.cache;

import org.json.JSONArray;

public final class ApiRecordCache {
    public static final ApiRecordCache instance = new ApiRecordCache();

    public interface StatsCallback {
        void onStats(JSONArray stats);
    }

    /** A freshly read identifier, handed to the renamed reporter (nothing is reported). */
    public static void record(String type, String value) {
        com.bytedance.upc.cache.c.g.a(type, value);
    }

    public void getStats(int limit, StatsCallback callback) {
        callback.onStats(new JSONArray());
    }
}
