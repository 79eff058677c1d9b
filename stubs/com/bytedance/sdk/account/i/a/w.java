// Stand-in for the vendor account SDK (not served by any registry): an SMS code answer's data: the error code (i) and the
// server's message (k).
package com.bytedance.sdk.account.i.a;

public class w {
    public int i;
    public String k;

    public w(int error, String message) {
        this.i = error;
        this.k = message;
    }
}
