// Stand-in for the vendor account SDK (not served by any registry): the data of a sign-in by e-mail and password: the
// user it signed in, if any (f()).
package com.bytedance.sdk.account.i.a;

public class f {
    private com.bytedance.sdk.account.user.c user;

    public com.bytedance.sdk.account.user.c f() {
        return user;
    }
}
