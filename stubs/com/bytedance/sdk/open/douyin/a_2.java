// Stand-in for the Douyin open SDK (not served by any registry): its factory. A sign-in service, so a plain
// one: the API object it makes does nothing.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

public class a_2 {
    private static b_2 config;

    /** Keeps the SDK's set-up; false without one. */
    public static boolean a(b_2 openConfig) {
        config = openConfig;
        return openConfig != null;
    }

    /** The API object for an activity, with the given set-up. */
    public static com.bytedance.sdk.open.douyin.api.a_2 a(Activity activity, b_2 openConfig) {
        return a(activity);
    }

    public static com.bytedance.sdk.open.douyin.api.a_2 a(Activity activity) {
        return new com.bytedance.sdk.open.douyin.api.a_2() {
            @Override
            public boolean e() {
                return false;
            }

            @Override
            public boolean b() {
                return false;
            }

            @Override
            public boolean m() {
                return false;
            }

            @Override
            public String f() {
                return "";
            }

            @Override
            public boolean a(android.content.Intent intent, com.bytedance.sdk.open.aweme.a.b.a_2 handler) {
                // no Douyin app answers here: every intent is one the SDK cannot read
                if (handler != null) {
                    handler.a(intent);
                }
                return false;
            }

            @Override
            public boolean authorize(com.bytedance.sdk.open.aweme.authorize.model.Authorization.Request request) {
                // no Douyin app to open: nothing is asked, no answer comes back
                return false;
            }
        };
    }
}
