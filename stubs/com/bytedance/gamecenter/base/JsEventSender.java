/* Stand-in for the game-center SDK's page event channel (not served by any registry): how the download controller
   sends its events back to the page. */
package com.bytedance.gamecenter.base;

import org.json.JSONObject;

public interface JsEventSender {
    void sendEvent(String eventName, JSONObject data);
}
