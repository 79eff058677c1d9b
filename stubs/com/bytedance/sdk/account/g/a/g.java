// Stand-in for the vendor account SDK (not served by any registry): the data of the answer to a phone and password sign-in (the older sign-in screens' form): the session it
// opened and the server's message (g).
package com.bytedance.sdk.account.g.a;

import com.bytedance.sdk.account.i.b_2;

public class g {
    private final b_2 session;
    public String g;

    public g(b_2 session, String message) {
        this.session = session;
        this.g = message;
    }

    public b_2 a() {
        return session;
    }
}
