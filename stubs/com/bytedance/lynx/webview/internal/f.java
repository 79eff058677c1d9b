/* Stand-in for the vendor web view SDK's event listener (not served by any registry), under its renamed name:
   a() exceptions, b() important events. */
package com.bytedance.lynx.webview.internal;

import org.json.JSONObject;

public interface f {
    void a(int status, JSONObject metric, JSONObject category);

    void b(int status, JSONObject metric, JSONObject category);
}
