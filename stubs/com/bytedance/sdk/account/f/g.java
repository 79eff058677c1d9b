// Stand-in for the vendor account SDK's entry point (not served by any registry): a sign-in
// service, so a plain one that lets the code run: one account per process, never signed in; its API
// answers a logout at once.
package com.bytedance.sdk.account.f;

import android.content.Context;

import com.bytedance.sdk.account.api.h;

public class g {
    private static final h ACCOUNT = new h() {
        @Override
        public String c() {
            return null;
        }

        @Override
        public boolean d() {
            return false;
        }

        @Override
        public long e() {
            return 0;
        }
    };

    private static final com.bytedance.sdk.account.a.i API = new com.bytedance.sdk.account.a.i() {
        @Override
        public void a(String logoutScene, java.util.Map<String, String> extra,
                      com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.d> callback) {
            if (callback == null) {
                return;
            }
            final com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.d> target = callback;
            // The answer arrives on the main thread, as the SDK's answers do.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.a(new com.bytedance.sdk.account.a.a.d());
                }
            });
        }
    };

    public static h a(Context context) {
        return ACCOUNT;
    }

    public static com.bytedance.sdk.account.a.i b(Context context) {
        return API;
    }
}
