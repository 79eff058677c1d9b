// Stand-in for the vendor third-party sign-in SDK (not served by any registry): the one-key sign-in API (a:
// ask the carrier for the phone number; b: sign in with it; c: let go of the callbacks).
package com.bytedance.sdk.account.platform.api;

import com.bytedance.sdk.account.platform.a.b;
import com.bytedance.sdk.account.platform.w;

public interface k {
    void a(b callback);

    void b(w callback);

    void b(b callback);

    void c();
}
