// Stand-in for the Douyin open SDK (not served by any registry): the recording request type.
package com.bytedance.sdk.open.douyin.model;

public class OpenRecord {
    public static class Request {
    }
}
