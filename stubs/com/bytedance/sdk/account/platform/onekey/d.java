/* Stand-in for the one-key sign-in SDK's config (not served by any registry; sign-in is not rebuilt): the event
   listener and the three carriers' app id/key pairs, kept as given. */
package com.bytedance.sdk.account.platform.onekey;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class d {

    public interface EventListener {
        void onEvent(String event, JSONObject params);
    }

    final EventListener listener;
    final Map<String, String[]> carriers = new HashMap<>();

    public d(EventListener listener) {
        this.listener = listener;
    }

    public d a(String appId, String appKey) {
        carriers.put("a", new String[]{appId, appKey});
        return this;
    }

    public d b(String appId, String appKey) {
        carriers.put("b", new String[]{appId, appKey});
        return this;
    }

    public d c(String appId, String appKey) {
        carriers.put("c", new String[]{appId, appKey});
        return this;
    }
}
