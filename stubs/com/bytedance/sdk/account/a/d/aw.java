// Stand-in for the vendor account SDK (not served by any registry): the password check's answer (e(): the ticket it
// grants).
package com.bytedance.sdk.account.a.d;

public class aw extends com.bytedance.sdk.account.a.a.b {
    private String ticket;

    public String e() {
        return ticket;
    }
}
