/*
 * Parses one preload answer: expire_time is multiplied by 1000 into milliseconds, the site object
 * is wrapped as it came, and each resource entry becomes a PreloadItem, keyed by its resource URL
 * in server order and dropped if its type is TYPE_NONE. toJson writes the same fields back,
 * dividing the expire time by 1000, so fromJson(toJson()) gives the same values.
 */
package com.ss.android.adwebview.preload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One answer of the preload server: the resources to fetch, keyed by their URL, until when they
 * hold (expire_time, seconds since the epoch) and the site's data. toJson writes what fromJson reads.
 */
public class PreloadWrapper {
    private Map<String, PreloadItem> resources;
    private long expireTime;
    private PreloadSiteData siteData;

    public void parse(JSONObject data) {
        if (data == null) {
            return;
        }
        // Example: 1200 seconds becomes 1,200,000 ms; a missing key gives 0.
        expireTime = data.optLong("expire_time") * 1000;
        JSONObject site = data.optJSONObject("site");
        siteData = site == null ? null : new PreloadSiteData(site);
        JSONArray array = data.optJSONArray("resources");
        // Without a resources array, resources keeps its old value (null for a new wrapper), so
        // getResources returns null rather than an empty map.
        if (array == null) {
            return;
        }
        resources = new LinkedHashMap<>();
        for (int i = 0; i < array.length(); i++) {
            PreloadItem item = new PreloadItem();
            item.parse(array.optJSONObject(i));
            if (item.getType() != PreloadItem.TYPE_NONE) {
                // When two items share a URL, the later one replaces the earlier but keeps the
                // first one's position in the LinkedHashMap.
                resources.put(item.getResourceUrl(), item);
            }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("expire_time", expireTime / 1000);
            if (siteData != null) {
                json.put("site", siteData.json);
            }
            if (resources != null) {
                JSONArray array = new JSONArray();
                for (PreloadItem item : resources.values()) {
                    array.put(item.toJson());
                }
                json.put("resources", array);
            }
        } catch (JSONException e) {
            // The error is printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    public static PreloadWrapper fromJson(JSONObject json) {
        PreloadWrapper wrapper = new PreloadWrapper();
        wrapper.parse(json);
        return wrapper;
    }

    public Map<String, PreloadItem> getResources() {
        return resources;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public PreloadSiteData getSiteData() {
        return siteData;
    }
}
