package com.bytedance.frameworks.baselib.network.http.cronet.websocket;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor network library (not served by any registry): a web socket client.
 */
public interface IWsClient {
    void openConnection(Map<String, String> headers, Map<String, String> query, List<String> extraQuery,
                        boolean enableAutoSetCookies, boolean enableAutoConvertUrlWithQuery);

    boolean isConnected();

    void stopConnection();

    boolean sendMessage(byte[] msg, int mode);

    void onParameterChange(Map<String, String> headers, Map<String, String> query, List<String> extraQuery,
                           boolean enableAutoSetCookies, boolean enableAutoConvertUrlWithQuery);
}
