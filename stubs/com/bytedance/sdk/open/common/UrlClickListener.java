// Stand-in for the Douyin open SDK (not served by any registry): hears a tap on a link of the agreement.
package com.bytedance.sdk.open.common;

public interface UrlClickListener {
    void onUrlClick(String url);
}
