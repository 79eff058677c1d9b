// Stand-in for the kit's default event sink (vendor code no registry serves): events to android.util.Log, nothing
// sent.
package com.ss.android.ugc.aweme.simkit.config.common;

import android.util.Log;

import com.ss.android.ugc.playerkit.simapicommon.reporter.IEvent;

import org.json.JSONObject;

public class DefaultEvent implements IEvent {
    @Override
    public void onEvent(String eventName, JSONObject params) {
        Log.d("SimKit", eventName + " " + params);
    }
}
