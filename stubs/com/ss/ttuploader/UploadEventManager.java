package com.ss.ttuploader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the vendor uploader SDK's event log (not served by any registry): the uploaders
 * add one event per finished file, and the app pops them to report.
 */
public class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    private JSONArray imageEvents = new JSONArray();
    private JSONArray events = new JSONArray();

    synchronized void addImageEvent(JSONObject event) {
        imageEvents.put(event);
    }

    synchronized void addEvent(JSONObject event) {
        events.put(event);
    }

    /**
     * The image events logged so far, or null when there are none; the log is emptied.
     */
    public synchronized JSONArray popAllImageEvents() {
        JSONArray result = imageEvents.length() == 0 ? null : imageEvents;
        imageEvents = new JSONArray();
        return result;
    }

    /**
     * The video events logged so far, or null when there are none; the log is emptied.
     */
    public synchronized JSONArray popAllEvents() {
        JSONArray result = events.length() == 0 ? null : events;
        events = new JSONArray();
        return result;
    }
}
