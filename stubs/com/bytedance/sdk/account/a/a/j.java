// Stand-in for the vendor account SDK (not served by any registry): the answer to a sign-in status query (e(): the
// ticket a passed code check grants; g: the server's message in the phone-switch screens' form).
package com.bytedance.sdk.account.a.a;

public class j extends b {
    private String ticket;
    public String g;

    public String e() {
        return ticket;
    }
}
