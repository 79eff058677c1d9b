/*
 * Stand-in for the vendor video engine's event log (not served by any registry): keeps the
 * play-quality events the engine records until the host's listener pops them all.
 */
package com.ss.ttvideoengine.log;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEventManager {
    public static final VideoEventManager instance = new VideoEventManager();

    private VideoEventListener listener;
    private JSONArray events = new JSONArray();

    public synchronized void setListener(VideoEventListener listener) {
        this.listener = listener;
    }

    /** Keeps the event and tells the listener that events are waiting. */
    public void addEvent(JSONObject event) {
        VideoEventListener current;
        synchronized (this) {
            events.put(event);
            current = listener;
        }
        if (current != null) {
            current.onEvent();
        }
    }

    /** Every event kept so far, oldest first; the log is empty afterwards. */
    public synchronized JSONArray popAllEvents() {
        JSONArray all = events;
        events = new JSONArray();
        return all;
    }
}
