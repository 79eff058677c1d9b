// Stand-in for the Douyin open SDK (not served by any registry): its factory under the clear name. A sign-in
// service, so a plain one: it keeps the client key, and the API it makes is the one com.bytedance.sdk.open.douyin.a_2
// makes, which reaches no Douyin app.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

public class DouYinOpenApiFactory {
    private static DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig openConfig) {
        config = openConfig;
        return openConfig != null;
    }

    public static com.bytedance.sdk.open.douyin.api.a_2 create(Activity activity) {
        return a_2.a(activity);
    }
}
