// Stand-in for the player SDK's network client interface (vendor code no registry serves): the host's requests
// for the preloader, each answered through a callback.
package com.ss.android.ugc.aweme.player.sdk.api;

import org.json.JSONObject;

import java.util.Map;

public interface INetClient {
    Map<String, String> createHeaders(String url);

    void requestWithHeaders(String url, Map<String, String> headers, Callback callback);

    void requestWithBody(String url, Map<String, String> headers, JSONObject body, int priority, Callback callback);

    void request(String url, Callback callback);

    void cancelAll();

    interface Callback {
        void onResult(JSONObject result, NetError error);
    }

    class NetError {
    }
}
