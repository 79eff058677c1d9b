// Stand-in for the vendor account SDK (not served by any registry): a captcha answer's data: the image (a, Base64) and the
// server's message (k); b() tells that a new image came.
package com.bytedance.sdk.account.i.a;

public class t {
    public String a;
    public String k;

    public t(String image, String message) {
        this.a = image;
        this.k = message;
    }

    public boolean b() {
        return a != null && !a.isEmpty();
    }
}
