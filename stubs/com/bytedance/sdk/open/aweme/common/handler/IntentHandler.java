// Stand-in for the Douyin open SDK (not served by any registry): the handler of an intent Douyin answers with.
package com.bytedance.sdk.open.aweme.common.handler;

public interface IntentHandler {
}
