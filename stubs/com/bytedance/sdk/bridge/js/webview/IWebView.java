// Stand-in for the JS bridge SDK's web view wrapper interface (not served by any registry): the type a bridge call's
// context hands out; no caller uses a member of it.
package com.bytedance.sdk.bridge.js.webview;

public interface IWebView {
}
