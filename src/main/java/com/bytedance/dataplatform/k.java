/*
 * Holds the experiment client's shared state in statics: the collaborators set by b() and the
 * current config's data object in values, which ExperimentManager reads. b() must run before
 * anything calls prefs(), because the application is set only there. At startup the config saved
 * last time is applied on the calling thread, then f() fetches a new one on a background thread. A
 * fetched body is saved only when apply accepts it.
 */
package com.bytedance.dataplatform;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Entry of the experiment client: b() sets it up and loads the config saved last time, f() fetches the config again.
 * The config is {"data": {key: {"val": value, "vid": group id}}}.
 */
public class k {
    private static final String PREFS = "dataplatform_experiments";
    private static final String KEY_CONFIG = "config";

    static Application application;
    static String url;
    static boolean debug;
    static r settingsProvider;
    static q jsonConverter;
    static o versionSetter;
    static p requester;
    /**
     * Volatile and replaced whole by apply, so readers see either the old object or the fully
     * built new one.
     */
    public static volatile JSONObject values = new JSONObject();

    public static void b(Application app, String configUrl, boolean isDebug, r settings, q json, o version, p network) {
        application = app;
        url = configUrl;
        debug = isDebug;
        settingsProvider = settings;
        jsonConverter = json;
        versionSetter = version;
        requester = network;
        String saved = prefs().getString(KEY_CONFIG, null);
        if (saved != null) {
            apply(saved);
        }
        f();
    }

    public static void f() {
        // Without a requester no fetch happens, and the saved config stays in effect.
        if (requester == null) {
            return;
        }
        new Thread(() -> {
            try {
                String body = requester.a(url);
                if (body != null && apply(body)) {
                    prefs().edit().putString(KEY_CONFIG, body).apply();
                }
            } catch (Exception e) {
                // keep the config loaded before
            }
        }, "experiment-fetch").start();
    }

    static boolean apply(String body) {
        try {
            JSONObject data = new JSONObject(body).optJSONObject("data");
            // A body without a data object is rejected, so f() does not overwrite the saved config
            // with it.
            if (data == null) {
                return false;
            }
            values = data;
            List<String> vids = new ArrayList<>();
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                JSONObject entry = data.optJSONObject(it.next());
                if (entry != null && entry.has("vid")) {
                    vids.add(entry.optString("vid"));
                }
            }
            if (versionSetter != null) {
                // Group ids of the entries that carry a vid, joined with commas: vids "11" and
                // "22" give "11,22". Entries without a vid are skipped.
                versionSetter.a(String.join(",", vids));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
