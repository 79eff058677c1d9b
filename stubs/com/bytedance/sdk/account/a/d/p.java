// Stand-in for the vendor account SDK (not served by any registry): the unusable-phone check's answer (g(): the check
// passed; e(): the phone is in use elsewhere; h(): the ticket for changing it).
package com.bytedance.sdk.account.a.d;

public class p extends com.bytedance.sdk.account.a.a.b {
    private boolean checked;
    private boolean reused;
    private String ticket;

    public boolean e() {
        return reused;
    }

    public boolean g() {
        return checked;
    }

    public String h() {
        return ticket;
    }
}
