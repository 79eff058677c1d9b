/*
 * Answers the boolean check for each URL by delegating to the static i.b; OfflineManager attaches
 * it to the session it builds.
 */
package com.bytedance.bytewebview.gecko;

import com.bytedance.ies.geckoclient.i;
import com.bytedance.ies.weboffline.c_2;

class OfflineInterceptor implements c_2 {
    @Override
    public boolean a(String url) {
        return i.b(url);
    }
}
