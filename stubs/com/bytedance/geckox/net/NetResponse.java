/* Stand-in for the Gecko offline-package SDK's network types (not served by any registry): the answer a network
   client gives for one request. */
package com.bytedance.geckox.net;

import java.util.Map;

public class NetResponse extends NetInfo {
    public Map<String, String> headers;
    public String msg;

    public NetResponse(String url, int code, String body) {
        super(url, code, body);
    }

    public NetResponse(Map<String, String> headers, String body, int code, String msg) {
        super(null, code, body);
        this.headers = headers;
        this.msg = msg;
    }
}
