// Stand-in for the vendor account SDK (not served by any registry): the data of a sign-in by phone and password: the
// user it signed in, if any (f()), and the server's message (k).
package com.bytedance.sdk.account.i.a;

public class k {
    public String k;
    private final com.bytedance.sdk.account.user.c user;

    public k(com.bytedance.sdk.account.user.c user) {
        this.user = user;
    }

    public com.bytedance.sdk.account.user.c f() {
        return user;
    }
}
