/*
 * Holds the fields of an enter_event log entry: the opened event's name and id, which can be set
 * and read back, and the source page, which can only be set.
 */
package com.calvito.bcywebview.base.applog.logobject.enter;

import com.garnomex.lib.base.track.LogObject;

/** The enter_event log's fields: which event was opened. */
public class EnterEventObject implements LogObject {

    private String event_name;
    private String event_id;
    /**
     * No getter exists for this field in this class.
     */
    private String source_page;

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }
}
