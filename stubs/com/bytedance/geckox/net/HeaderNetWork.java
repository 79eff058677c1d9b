/* Stand-in for the Gecko offline-package SDK's network types (not served by any registry): a network client that
   can also post with request headers. */
package com.bytedance.geckox.net;

import java.util.Map;

public interface HeaderNetWork extends INetWork {
    NetResponse doPostWithHeaders(String url, String jsonBody, Map<String, String> headers) throws Exception;
}
