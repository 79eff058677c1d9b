// Stand-in for the vendor account SDK (not served by any registry): the data of a sign-in answer: the server's
// message (k) and the signed-in user (f()), none while no account server answers.
package com.bytedance.sdk.account.i.a;

import com.bytedance.sdk.account.user.c;

public class v {
    public String k;
    private c user;

    public c f() {
        return user;
    }
}
