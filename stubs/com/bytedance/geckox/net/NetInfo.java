/* Stand-in for the Gecko offline-package SDK's network types (not served by any registry): what a request
   answered, as the debug tool records it. */
package com.bytedance.geckox.net;

public class NetInfo {
    public String url;
    public int code;
    public String body;

    public NetInfo(String url, int code, String body) {
        this.url = url;
        this.code = code;
        this.body = body;
    }
}
