// Stand-in for the vendor account SDK (not served by any registry): the callback of sending a sign-in code (the older sign-in
// screens' form). a(answer) on success, a(answer, error) on a failure, a(answer, captcha) when the server asks for a
// captcha first.
package com.bytedance.sdk.account.g.b.a;

import com.bytedance.sdk.account.a.a.d;

public interface k {
    void a(d<com.bytedance.sdk.account.g.a.m> response);

    void a(d<com.bytedance.sdk.account.g.a.m> response, int error);

    void a(d<com.bytedance.sdk.account.g.a.m> response, String captcha);
}
