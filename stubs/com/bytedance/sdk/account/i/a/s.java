// Stand-in for the vendor account SDK (not served by any registry): the data of a sign-in by SMS code: the user it
// signed in, if any (f()).
package com.bytedance.sdk.account.i.a;

public class s {
    private final com.bytedance.sdk.account.user.c user;

    public s(com.bytedance.sdk.account.user.c user) {
        this.user = user;
    }

    public com.bytedance.sdk.account.user.c f() {
        return user;
    }
}
