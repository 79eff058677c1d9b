// Stand-in for the Douyin open SDK (not served by any registry): its event tracker: an event goes to the host's event service, or to the
// log when the host registered none. Nothing is sent anywhere else.
package com.bytedance.sdk.open.common;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.util.OpenLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    private final String event;
    private final JSONObject params;

    private EventTracker(String event, JSONObject params) {
        this.event = event;
        this.params = params;
    }

    public void send() {
        OpenEventService service = OpenServiceManager.getInst().getService(OpenEventService.class);
        if (service != null) {
            service.sendEventV3(event, params);
        } else {
            OpenLogger.info("EventTracker", event, params);
        }
    }

    /** The same as send, under the name the authorization fragment calls. */
    public void report() {
        send();
    }

    public static class Builder {
        private final String event;
        private final JSONObject params = new JSONObject();

        public Builder(String event) {
            this.event = event;
        }

        public Builder param(String key, Object value) {
            try {
                params.put(key, value);
            } catch (JSONException e) {
                OpenLogger.warn("EventTracker", e.getMessage());
            }
            return this;
        }

        public Builder put(String key, Object value) {
            return param(key, value);
        }

        public EventTracker build() {
            return new EventTracker(event, params);
        }
    }
}
