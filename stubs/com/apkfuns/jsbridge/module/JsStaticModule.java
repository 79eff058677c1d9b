// Stand-in for the JsBridge library (com.apkfuns.jsbridge, JCenter only, not served): a module whose calls are its
// public static methods taking (WebView, JSONObject) and answering a String.
package com.apkfuns.jsbridge.module;

public abstract class JsStaticModule extends JsModule {
}
