// Stand-in for the push SDK's event reporter (push services are not rebuilt): a() is the one instance;
// a(context, category, tag, label, value, extValue, extJson) hands the event on to the app log.
package com.ss.android.pushmanager;

import android.content.Context;

import org.json.JSONObject;

public class h {
    private static final h INSTANCE = new h();

    public static h a() {
        return INSTANCE;
    }

    public void a(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson) {
        com.ss.android.common.b.b.b(context, tag, label, value, extValue, extJson);
    }
}
