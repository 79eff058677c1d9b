// Stand-in for the vendor common utility library (not served by any registry): the network
// requester the app hands to the library. The app registers one with a(l).
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public abstract class l {

    private static volatile l instance;

    /**
     * Options of one request; the app's requester receives it and may ignore it.
     */
    public static class a_2 {
    }

    public static void a(l requester) {
        instance = requester;
    }

    public abstract String a(String url, Map<String, String> headers, a_2 requestContext) throws Exception;

    public abstract String a(String url, List<Pair<String, String>> params, Map<String, String> headers, a_2 requestContext) throws CommonHttpException;

    public abstract String a(String url, byte[] data, Map<String, String> headers, a_2 requestContext) throws CommonHttpException;
}
