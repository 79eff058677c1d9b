/*
 * Puts a Cronet IWsClient behind the WsClient interface and keeps no connection state of its own.
 * Opening, status checks and stopping are forwarded unchanged. sendMessage first clamps the mode
 * with normalizeMode and turns any thrown exception into false. updateParameters is routed to the
 * wrapped client's onParameterChange.
 */
package com.bytedance.awemeopen.infra.plugs.ttnet;

import com.bytedance.awemeopen.servicesapi.network.WsClient;
import com.bytedance.frameworks.baselib.network.http.cronet.websocket.IWsClient;

import java.util.List;
import java.util.Map;

class WsClientAdapter implements WsClient {

  /**
   * The wrapped client. It holds all connection state, and every call ends up on it.
   */
  private final IWsClient wsClient;

  WsClientAdapter(IWsClient wsClient) {
    this.wsClient = wsClient;
  }

  @Override
  public void openConnection(Map<String, String> headers, Map<String, String> query, List<String> extraQuery, boolean enableAutoSetCookies, boolean enableAutoConverUrlWithQuery) {
    wsClient.openConnection(headers, query, extraQuery, enableAutoSetCookies, enableAutoConverUrlWithQuery);
  }

  @Override
  public boolean isConnected() {
    return wsClient.isConnected();
  }

  @Override
  public void stopConnection() {
    wsClient.stopConnection();
  }

  @Override
  public boolean sendMessage(byte[] msg, int mode) {
    try {
      // A mode such as 5 reaches the wrapped client as 0. A refused send and a thrown exception
      // both come back as false, so callers cannot tell them apart.
      return wsClient.sendMessage(msg, normalizeMode(mode));
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public void updateParameters(Map<String, String> headers, Map<String, String> query, List<String> extraQuery, boolean enableAutoSetCookies, boolean enableAutoConverUrlWithQuery) {
    wsClient.onParameterChange(headers, query, extraQuery, enableAutoSetCookies, enableAutoConverUrlWithQuery);
  }

  // Only 1 and 2 are passed through; anything else maps to 0
  private static int normalizeType(int type) {
    if (type == 1) {
      return 1;
    } else if (type == 2) {
      return 2;
    } else {
      return 0;
    }
  }

  // Only 1 and 2 are passed through; anything else maps to 0
  private static int normalizeMode(int mode) {
    if (mode == 1) {
      return 1;
    } else if (mode == 2) {
      return 2;
    } else {
      return 0;
    }
  }
}
