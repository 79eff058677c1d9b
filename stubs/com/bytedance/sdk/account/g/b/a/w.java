// Stand-in for the vendor account SDK (not served by any registry): the callback of a request for an SMS code (the
// phone-switch screens' form). a(answer) on success, a(answer, error) on a failure, a(answer, captcha) when the
// server asks for a captcha first; the forms on the base type hand on to them.
package com.bytedance.sdk.account.g.b.a;

import com.bytedance.sdk.account.a.a.c;
import com.bytedance.sdk.account.a.a.g;
import com.bytedance.sdk.account.g.a.aa;

public interface w {
    void a(g<aa> response);

    void a(g<aa> response, int error);

    default void a(g<aa> response, String captcha) {
    }

    @SuppressWarnings("unchecked")
    default void a_(c response) {
        a((g<aa>) response);
    }

    @SuppressWarnings("unchecked")
    default void a(c response, int error) {
        a((g<aa>) response, error);
    }

    @SuppressWarnings("unchecked")
    default void a(c response, String captcha) {
        a((g<aa>) response, captcha);
    }
}
