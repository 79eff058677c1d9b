// Stand-in for the vendor account SDK (not served by any registry): the callback of binding a new phone (the
// phone-switch screens' form). a(answer) on success, a(answer, error) on a failure, a(answer, captcha) when the
// server asks for a captcha first.
package com.bytedance.sdk.account.g.b.a;

import com.bytedance.sdk.account.a.a.g;

public interface c {
    void a(g<com.bytedance.sdk.account.g.a.c> response);

    void a(g<com.bytedance.sdk.account.g.a.c> response, int error);

    void a(g<com.bytedance.sdk.account.g.a.c> response, String captcha);
}
