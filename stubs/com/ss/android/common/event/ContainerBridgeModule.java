// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): the event
// entry point of the web-container bridge; each event is handed to AppLog, which keeps it.
package com.ss.android.common.event;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class ContainerBridgeModule {

    public static void logEvent(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
