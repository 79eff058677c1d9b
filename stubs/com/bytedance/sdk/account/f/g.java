// Stand-in for the vendor account SDK's entry point (not served by any registry): a sign-in
// service, so a plain one that lets the code run: one account per process, never signed in; its APIs
// (OfflineAccountApi) answer a logout at once and every other request with a failure.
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

    private static final OfflineAccountApi API = new OfflineAccountApi();

    public static h a(Context context) {
        return ACCOUNT;
    }

    public static com.bytedance.sdk.account.a.i b(Context context) {
        return API;
    }

    public static com.bytedance.sdk.account.a.m d(Context context) {
        return API;
    }
}
