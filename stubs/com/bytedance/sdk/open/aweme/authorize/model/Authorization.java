// Stand-in for the Douyin open SDK (not served by any registry): the authorization response type.
package com.bytedance.sdk.open.aweme.authorize.model;

public class Authorization {
    public static class Response extends com.bytedance.sdk.open.aweme.a.c.b {
    }
}
