// Stand-in for the ByteBridge SDK's web view (not served by any registry): the platform WebView.
package com.bytedance.sdk.bytebridge.web.webview;

import android.content.Context;
import android.webkit.WebView;

public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }
}
