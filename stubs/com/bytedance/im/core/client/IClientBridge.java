package com.bytedance.im.core.client;

import java.util.Map;

/**
 * Stand-in for the IM SDK's bridge to the app (not in the tree): who the user is, and the app's
 * network layer that carries an encoded request to the server.
 */
public interface IClientBridge {
    long getUid();

    String getToken();

    String getDeviceId();

    /** Headers added to every request; may be null. */
    Map<String, String> getExtraHeaders();

    void onTokenInvalid(int statusCode);

    /** Posts the encoded request to url and answers through callback. */
    void send(String url, String contentType, byte[] data, SendCallback callback);

    interface SendCallback {
        void onResponse(int httpCode, byte[] data);

        void onFailure(Exception e, int httpCode);
    }
}
