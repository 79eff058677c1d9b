package com.bytedance.frameworks.baselib.network.http;

/**
 * Stand-in for the vendor network library (not served by any registry), kept under the renamed name its callers
 * use: a(url, mainUrl) adds the common parameters to a URL through the app's api process hook.
 */
public class d {
    public static String a(String url, boolean mainUrl) {
        return c_2.addCommonParams(url, mainUrl);
    }
}
