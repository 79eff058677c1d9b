// Stand-in for the Douyin open SDK (not served by any registry): the share API's request type.
package com.bytedance.sdk.open.aweme.share;

public class ShareApi {
    public static class ShareRequest {
    }
}
