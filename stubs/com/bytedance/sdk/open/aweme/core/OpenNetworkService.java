// Stand-in for the Douyin open SDK (not served by any registry): the network service the host registers (no member is
// read by the code in the build).
package com.bytedance.sdk.open.aweme.core;

public interface OpenNetworkService {
}
