/* Stand-in for the Gecko offline-package SDK's network types (not served by any registry): the answer a network
   client gives for one request. */
package com.bytedance.geckox.net;

public class NetResponse extends NetInfo {
    public NetResponse(String url, int code, String body) {
        super(url, code, body);
    }
}
