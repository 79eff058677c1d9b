// Stand-in for the vendor account SDK (not served by any registry): the callback of an email sign-in (the older sign-in
// screens' form). a(answer) on success, a(answer, error) on a failure, a(answer, captcha) when the server asks for a
// captcha first.
package com.bytedance.sdk.account.g.b.a;

import com.bytedance.sdk.account.a.a.d;

public interface e {
    void a(d<com.bytedance.sdk.account.g.a.e> response);

    void a(d<com.bytedance.sdk.account.g.a.e> response, int error);

    void a(d<com.bytedance.sdk.account.g.a.e> response, String captcha);
}
