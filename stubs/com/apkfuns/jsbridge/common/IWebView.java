// Stand-in for the JsBridge library's web view interface (com.apkfuns.jsbridge, JCenter only, not served).
package com.apkfuns.jsbridge.common;

public interface IWebView {

    void loadUrl(String url);
}
