// Stand-in for the player kit's event interface (vendor code no registry serves): the host's event-log sink.
package com.ss.android.ugc.playerkit.simapicommon.reporter;

import org.json.JSONObject;

public interface IEvent {
    void onEvent(String eventName, JSONObject params);
}
