// Stand-in for the Douyin open SDK (not served by any registry): one request through the host's network service.
package com.bytedance.sdk.open.aweme.core.net;

public interface IOpenHostNetCall {
    void cancel();

    OpenHostResponse execute();

    OpenHostRequest getRequest();
}
