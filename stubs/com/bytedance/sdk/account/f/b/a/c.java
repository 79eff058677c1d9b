// Stand-in for the vendor account SDK (not served by any registry): the callback of changing the bound phone (older form).
// a(answer) on success, a(answer, error) on a failure, a(answer, captcha) when the server asks for a captcha first;
// a_ takes an answer of the base type. The phone-switch screens take the answer in its newer form
// (com.bytedance.sdk.account.a.a.g): an answer of that form reaches their a(g...) methods.
package com.bytedance.sdk.account.f.b.a;

import com.bytedance.sdk.account.a.a.e;
import com.bytedance.sdk.account.a.a.g;

public abstract class c {
    public void a_(com.bytedance.sdk.account.a.a.c response) {
    }

    public void a(e<com.bytedance.sdk.account.f.a.c> response) {
        if (response instanceof g) {
            a((g<com.bytedance.sdk.account.f.a.c>) response);
        }
    }

    public void a(e<com.bytedance.sdk.account.f.a.c> response, int error) {
        if (response instanceof g) {
            a((g<com.bytedance.sdk.account.f.a.c>) response, error);
        }
    }

    public void a(e<com.bytedance.sdk.account.f.a.c> response, String captcha) {
        if (response instanceof g) {
            a((g<com.bytedance.sdk.account.f.a.c>) response, captcha);
        }
    }

    public void a(g<com.bytedance.sdk.account.f.a.c> response) {
    }

    public void a(g<com.bytedance.sdk.account.f.a.c> response, int error) {
    }

    public void a(g<com.bytedance.sdk.account.f.a.c> response, String captcha) {
    }
}
