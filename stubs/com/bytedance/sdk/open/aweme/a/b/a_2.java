// Stand-in for the Douyin open SDK (not served by any registry): the handler an entry activity hands to the
// API's intent handling; it gets the request, the response, or the intent the SDK could not read.
package com.bytedance.sdk.open.aweme.a.b;

import android.content.Intent;

public interface a_2 {
    void a(com.bytedance.sdk.open.aweme.a.c.a_2 request);

    void a(com.bytedance.sdk.open.aweme.a.c.b response);

    void a(Intent intent);
}
