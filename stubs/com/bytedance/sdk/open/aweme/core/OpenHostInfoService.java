// Stand-in for the Douyin open SDK (not served by any registry): the host's information service (no member is read).
package com.bytedance.sdk.open.aweme.core;

public interface OpenHostInfoService {
}
