// Stand-in for the player kit's reporter base (vendor code no registry serves): one object the host hands in as the
// kit's event sink, monitor and log; its default handling writes each event to android.util.Log, nothing is sent.
package com.ss.android.ugc.playerkit.simapicommon.reporter;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public interface Reporter extends IEvent, IMonitor, IALog {
    String TAG = "SimKitReporter";

    @Override
    default void onEvent(String eventName, JSONObject params) {
        Log.d(TAG, eventName + " " + params);
    }

    default void onEventWithContext(Context context, String eventName, JSONObject params) {
        Log.d(TAG, eventName + " " + params);
    }

    default void recordMiscLog(Context context, String key, JSONObject log) {
        Log.d(TAG, key + " " + log);
    }

    @Override
    default void d(String log) {
        Log.d(TAG, log);
    }

    @Override
    default void ensureNotReachHere(Throwable throwable, String message) {
        Log.w(TAG, message, throwable);
    }
}
