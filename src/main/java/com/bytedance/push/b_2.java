package com.bytedance.push;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push SDK's entry as the app calls it. No push channel is started here (a server-commanding service), so
 * e() (whether the SDK asks for the notification permission itself) answers false and the app shows its own
 * prompt; a push click is reported to the event log.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public boolean e() {
        return false;
    }

    /**
     * A click on the given push message.
     */
    public void a(Context context, PushBody body, boolean clicked, JSONObject extra) {
        a(context, body.rid64, body.open_url, null, clicked, extra);
    }

    /**
     * A click on the push message with the given id.
     */
    public void a(Context context, long id, String openUrl, String from, boolean clicked, JSONObject extra) {
        JSONObject params = new JSONObject();
        try {
            params.put("rule_id", id);
            params.put("click", clicked ? 1 : 0);
            if (openUrl != null) {
                params.put("open_url", openUrl);
            }
            if (extra != null) {
                params.put("extra", extra);
            }
        } catch (JSONException ignored) {
            // keys and values are plain
        }
        AppLog.onEventV3("push_click", params);
    }
}
