// Stand-in for the vendor account SDK (not served by any registry): the callback of checking an SMS code (the
// phone-switch screens' form): a_ takes the passed answer (a com.bytedance.sdk.account.a.a.j, whose e() is the
// ticket), a(answer, error) a failure.
package com.bytedance.sdk.account.g.b.a;

import com.bytedance.sdk.account.a.a.c;

public interface ab {
    void a_(c response);

    void a(c response, int error);
}
