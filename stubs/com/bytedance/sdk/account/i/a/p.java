// Stand-in for the vendor account SDK (not served by any registry): the data of one of its answers: the user it
// signed in, if any (f()).
package com.bytedance.sdk.account.i.a;

public class p {
    private com.bytedance.sdk.account.user.c user;

    public com.bytedance.sdk.account.user.c f() {
        return user;
    }
}
