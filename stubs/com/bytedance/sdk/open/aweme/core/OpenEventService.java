// Stand-in for the Douyin open SDK (not served by any registry): the event service the host registers; it gets each event
// the SDK tracks.
package com.bytedance.sdk.open.aweme.core;

import org.json.JSONObject;

public interface OpenEventService {
    void sendEventV3(String event, JSONObject params);
}
