// Stand-in for the vendor third-party sign-in SDK (not served by any registry): its entry point. A sign-in
// service, so a plain one: set-up keeps the platforms; the Douyin sign-in it hands out has no Douyin app to
// ask and reports that to its callback; so does the one-key sign-in (no carrier is asked).
package com.bytedance.sdk.account.platform.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class e {
    private static final List<f> PLATFORMS = new ArrayList<>();

    private static final com.bytedance.sdk.account.platform.api.e DOUYIN = new com.bytedance.sdk.account.platform.api.e() {
        @Override
        public void a(Activity activity, k request, b callback) {
            if (callback != null) {
                callback.b(new d(false, "Douyin sign-in is not available"));
            }
        }

        @Override
        public void a(int resultCode, int requestCode, Intent data) {
        }
    };

    // No carrier is asked: one-key sign-in reports itself unavailable (code -1) to each callback.
    private static d unavailable() {
        d error = new d(false, "One-key sign-in is not available");
        error.c = "-1";
        return error;
    }

    private static final com.bytedance.sdk.account.platform.api.k ONE_KEY = new com.bytedance.sdk.account.platform.api.k() {
        @Override
        public void a(b callback) {
            if (callback != null) {
                callback.b(unavailable());
            }
        }

        @Override
        public void b(com.bytedance.sdk.account.platform.w callback) {
            if (callback != null) {
                callback.b(unavailable());
            }
        }

        @Override
        public void b(b callback) {
            if (callback != null) {
                callback.b(unavailable());
            }
        }

        @Override
        public void c() {
        }
    };

    public static synchronized void a(Context context, f[] platforms) {
        PLATFORMS.addAll(Arrays.asList(platforms));
    }

    @SuppressWarnings("unchecked")
    public static <T> T a(Class<T> api) {
        if (api == com.bytedance.sdk.account.platform.api.e.class) {
            return (T) DOUYIN;
        }
        if (api == com.bytedance.sdk.account.platform.api.k.class) {
            return (T) ONE_KEY;
        }
        return null;
    }
}
