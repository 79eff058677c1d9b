// Stand-in for the vendor third-party sign-in SDK (not served by any registry): a failed or cancelled sign-in
// (b: cancelled by the user; c: the error code, when there is one; d: the error message; a: the request's log id).
package com.bytedance.sdk.account.platform.a;

public class d {
    public String a;
    public boolean b;
    public String c;
    public String d;

    public d(boolean cancelled, String message) {
        this.b = cancelled;
        this.d = message;
    }
}
