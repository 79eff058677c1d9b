/*
 * Stand-in for the vendor hybrid-container monitor's event base (not served by any registry): an
 * event has a type and writes its own fields into a JSON object.
 */
package com.bytedance.android.monitor.base;

import org.json.JSONObject;

public abstract class BaseEvent {
    private final String eventType;

    public BaseEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public abstract void appendTo(JSONObject jsonObject);
}
