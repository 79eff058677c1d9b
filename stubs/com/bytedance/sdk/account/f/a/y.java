// Stand-in for the vendor account SDK (not served by any registry): the data of the answer to resetting the password with an SMS code
// (older form): the server's message (i) and the signed-in user (e()), none while no account server answers.
package com.bytedance.sdk.account.f.a;

public class y {
    public String i;
    private com.bytedance.sdk.account.user.c user;

    public com.bytedance.sdk.account.user.c e() {
        return user;
    }
}
