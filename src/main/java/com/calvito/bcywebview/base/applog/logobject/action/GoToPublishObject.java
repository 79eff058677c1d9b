package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

/**
 * Log object of a "go_to_publish" event: the event the publish screen was opened from, null when none. Written
 * from its caller (the older start-post screen).
 */
public class GoToPublishObject implements LogObject {

    private String event_id;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }
}
