package com.bytedance.dataplatform;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Switch of the experiment client: while off, experiment values are their defaults (except where the caller asks for
 * the production value always). Also the debug panel: groups of experiments by title, shown in a dialog.
 */
public class l {
    static volatile boolean enabled = true;

    private static final Map<String, JSONObject> panelGroups = new LinkedHashMap<>();

    public static void a(boolean enable) {
        enabled = enable;
    }

    /** Adds (or replaces) a group of experiments, by key, to the debug panel. */
    public static synchronized void a(String title, JSONObject experiments) {
        panelGroups.put(title, experiments);
    }

    /** Shows the debug panel: each group's title over its experiments' values. */
    public static synchronized void a(Activity activity) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, JSONObject> group : panelGroups.entrySet()) {
            text.append(group.getKey()).append('\n');
            JSONObject experiments = group.getValue() != null ? group.getValue() : new JSONObject();
            for (java.util.Iterator<String> keys = experiments.keys(); keys.hasNext(); ) {
                String key = keys.next();
                text.append(key).append(": ").append(experiments.opt(key)).append('\n');
            }
        }
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
