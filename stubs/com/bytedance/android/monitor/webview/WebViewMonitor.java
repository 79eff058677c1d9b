/*
 * Stand-in for the vendor WebView monitor (not served by any registry). Callers only hold its
 * settings type, Config, in their SDK settings; nothing is monitored or sent.
 */
package com.bytedance.android.monitor.webview;

public class WebViewMonitor {
    public static class Config {
    }
}
