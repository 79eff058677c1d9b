// Stand-in for the player kit's monitor interface (vendor code no registry serves): the host's error/log sink.
package com.ss.android.ugc.playerkit.simapicommon.reporter;

import org.json.JSONObject;

public interface IMonitor {
    void ensureNotReachHere(Throwable throwable, String message);

    /** A log line of the given type; a host that keeps none ignores it. */
    default void monitorCommonLog(String type, JSONObject log) {
    }
}
