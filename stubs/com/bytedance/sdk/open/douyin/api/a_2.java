// Stand-in for the Douyin open SDK (not served by any registry): its API object.
package com.bytedance.sdk.open.douyin.api;

public interface a_2 {
}
