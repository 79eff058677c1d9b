/* Stand-in for the vendor web view SDK's version constants (not served by any registry): h is the SDK version the
   host registers with the crash reporter. */
package com.bytedance.lynx.webview.sdkadapt;

public class Version {
    public static final String h = "0.0.0";
}
