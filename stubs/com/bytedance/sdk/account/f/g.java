// Stand-in for the vendor account SDK's entry point (not served by any registry): a sign-in
// service, so a plain one that lets the code run: one account per process, signed in while a sign-in that the
// account server accepted lasts (AccountServer); its APIs (OfflineAccountApi) ask that server for the sign-in
// requests and answer every other request with a failure.
package com.bytedance.sdk.account.f;

import android.content.Context;

import com.bytedance.sdk.account.api.h;

public class g {
    private static final OfflineAccountApi API = new OfflineAccountApi();

    public static h a(Context context) {
        return AccountServer.ACCOUNT;
    }

    public static com.bytedance.sdk.account.a.i b(Context context) {
        return API;
    }

    public static com.bytedance.sdk.account.a.m d(Context context) {
        return API;
    }
}
