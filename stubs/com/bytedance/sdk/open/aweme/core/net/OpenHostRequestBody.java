// Stand-in for the Douyin open SDK (not served by any registry): the body of a POST request.
package com.bytedance.sdk.open.aweme.core.net;

public interface OpenHostRequestBody {
    String contentType();

    byte[] bytes();
}
