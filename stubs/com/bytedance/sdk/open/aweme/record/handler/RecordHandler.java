// Stand-in for the Douyin open SDK (not served by any registry): a recording request's handler.
package com.bytedance.sdk.open.aweme.record.handler;

public interface RecordHandler {
}
