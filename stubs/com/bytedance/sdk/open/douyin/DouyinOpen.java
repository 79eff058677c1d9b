// Stand-in for the Douyin open SDK (not served by any registry): the SDK's options type.
package com.bytedance.sdk.open.douyin;

public class DouyinOpen {
    public static class Options {
    }
}
