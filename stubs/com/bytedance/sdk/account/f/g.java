// Stand-in for the vendor account SDK's entry point (not served by any registry): a sign-in
// service, so a plain one that lets the code run: one account per process, never signed in.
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

    public static h a(Context context) {
        return ACCOUNT;
    }
}
