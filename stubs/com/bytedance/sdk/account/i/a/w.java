// Stand-in for the vendor account SDK (not served by any registry): an SMS code answer's data: the error code (i), the
// server's message (k) and the seconds before another code may be sent (h).
package com.bytedance.sdk.account.i.a;

public class w {
    public int i;
    public String k;
    public int h;

    public w(int error, String message) {
        this.i = error;
        this.k = message;
    }
}
