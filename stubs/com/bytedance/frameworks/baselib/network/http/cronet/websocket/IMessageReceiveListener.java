package com.bytedance.frameworks.baselib.network.http.cronet.websocket;

import org.json.JSONObject;

/**
 * Stand-in for the vendor network library (not served by any registry): hears the events of a web socket client.
 */
public interface IMessageReceiveListener {
    void onConnection(int code, String wsChannelId, JSONObject frontierJson);

    void onMessage(byte[] payload, int type);

    void onFeedBackLog(String msgLog);
}
