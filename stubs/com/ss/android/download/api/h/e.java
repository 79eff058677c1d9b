package com.ss.android.download.api.h;

import org.json.JSONObject;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: one event the SDK
 * logs through the host: the V3 name and params (n, o) and the older form's tag, label, extra,
 * value, ext value and JSON (a, b, c, e, g, h).
 */
public class e {
    private final String tag;
    private final String label;
    private final String extra;
    private final long value;
    private final long extValue;
    private final JSONObject extJson;

    public e(String tag, String label, String extra, long value, long extValue, JSONObject extJson) {
        this.tag = tag;
        this.label = label;
        this.extra = extra;
        this.value = value;
        this.extValue = extValue;
        this.extJson = extJson;
    }

    public String a() {
        return tag;
    }

    public String b() {
        return label;
    }

    public String c() {
        return extra;
    }

    public long e() {
        return value;
    }

    public long g() {
        return extValue;
    }

    public JSONObject h() {
        return extJson;
    }

    public String n() {
        return label;
    }

    public JSONObject o() {
        return extJson;
    }
}
