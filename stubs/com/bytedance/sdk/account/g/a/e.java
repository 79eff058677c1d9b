// Stand-in for the vendor account SDK (not served by any registry): the data of the answer to an email sign-in (the older sign-in screens' form): the session it opened.
package com.bytedance.sdk.account.g.a;

import com.bytedance.sdk.account.i.b_2;

public class e {
    private final b_2 session;

    public e(b_2 session) {
        this.session = session;
    }

    public b_2 a() {
        return session;
    }
}
