// Stand-in for the Douyin open SDK (not served by any registry): the client key an API is made with.
package com.bytedance.sdk.open.douyin;

public class ClientKeyParam {
    public final String clientKey;

    public ClientKeyParam(String clientKey) {
        this.clientKey = clientKey;
    }
}
