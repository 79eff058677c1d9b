/*
 * Parses a site's preload list from JSON and keeps per-site totals: items keyed by host path, the
 * sum of item sizes, and how many items target each screen value. It also holds sorted sets of
 * timestamps per screen, which callers get or create through getOrCreateTimes; parse never fills
 * them.
 */
package com.ss.android.adpreload.data.model;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PreloadSite {

    private static final String KEY_SITE_ID = "site_id";
    private static final String KEY_PRELOAD_DATA = "preload_data";


    private String siteId;
    private long totalSize;
    private int itemCount;

    /**
     * Stays null when the JSON has no preload_data array.
     */
    private Map<String, PreloadItem> items;
    private Map<Integer, AtomicInteger> screenCounts = new ConcurrentHashMap<>();
    private Map<Integer, TreeSet<Long>> timestamps = new ConcurrentHashMap<>();


    private PreloadSite() {}

    public String getSiteId() {
        return siteId;
    }

    public Map<String, PreloadItem> getItems() {
        return items;
    }

    public Map<Integer, AtomicInteger> getScreenCounts() {
        return screenCounts;
    }

    /**
     * Creates an empty set the first time a screen is asked for, so later calls for the same
     * screen return that same set.
     */
    public TreeSet<Long> getOrCreateTimes(int screen) {
        TreeSet<Long> times = timestamps.get(screen);
        if (times == null) {
            times = new TreeSet<>();
            timestamps.put(screen ,times);
        }
        return times;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * JSONException comes from getJSONObject when an array element is not an object. Null input
     * returns null, and a missing site_id becomes whatever optString returns for an absent key.
     */
    public static PreloadSite parse(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        PreloadSite site = new PreloadSite();
        site.siteId = json.optString(KEY_SITE_ID);
        JSONArray dataArray = json.optJSONArray(KEY_PRELOAD_DATA);
        if (dataArray != null) {
            site.items = new HashMap<String, PreloadItem>();
            for (int i = 0; i < dataArray.length(); i++) {
                PreloadItem item = PreloadItem.parse(dataArray.getJSONObject(i));
                if (item != null) {
                    // totalSize and screenCounts count every parsed item, but items is keyed by
                    // host path, so a later item with the same host path replaces the earlier one
                    // and itemCount counts distinct keys only. Example: two items on screen 1 that
                    // share a host path give a screen-1 count of 2 and an itemCount of 1.
                    site.totalSize += item.getSize();
                    site.items.put(item.getHostPath(), item);
                    AtomicInteger count = site.screenCounts.get(item.getScreen());
                    if (count == null) {
                        count = new AtomicInteger(0);
                    }
                    count.addAndGet(1);
                    site.screenCounts.put(item.getScreen(), count);
                }
            }
            site.itemCount = site.items.size();
        }
        return site;
    }
}
