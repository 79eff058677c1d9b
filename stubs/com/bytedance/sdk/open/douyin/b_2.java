// Stand-in for the Douyin open SDK (not served by any registry): the SDK's set-up, by its client key.
package com.bytedance.sdk.open.douyin;

public class b_2 {
    public final String clientKey;

    public b_2(String clientKey) {
        this.clientKey = clientKey;
    }
}
