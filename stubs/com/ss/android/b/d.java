// Stand-in for the vendor account SDK (not served by any registry; sign-in is not rebuilt): the older form of the
// third-party binding callback (com.ss.android.account.g), answered with the older answer type: a(response) a
// failure, b(response) a success, a(response, message, detail, extra) an account already bound elsewhere.
package com.ss.android.b;

import com.bytedance.sdk.account.a.a.g;

public interface d {
    void a(g response, String message, String detail, String extra);

    void a(g response);

    void b(g response);
}
