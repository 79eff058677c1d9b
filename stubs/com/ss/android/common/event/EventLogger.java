// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): an event
// entry point for bundled SDKs; each event is handed to AppLog, which keeps it.
package com.ss.android.common.event;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class EventLogger {

    public static void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
