// Stand-in for the vendor account SDK (not served by any registry): an account request's answer (bf: the signed-in user, when there is one).
package com.bytedance.sdk.account.a.d;

public class ah extends com.bytedance.sdk.account.a.a.b {
    public com.bytedance.sdk.account.user.c bf;
}
