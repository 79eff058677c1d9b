// Stand-in for the JsBridge library (com.apkfuns.jsbridge, JCenter only, not served): a module of calls a page
// may make, under its name.
package com.apkfuns.jsbridge.module;

public abstract class JsModule {
    public abstract String getModuleName();
}
