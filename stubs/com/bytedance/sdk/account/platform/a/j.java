// Stand-in for the vendor third-party sign-in SDK (not served by any registry): a failed one-key sign-in with the
// carrier's details (e: the error text; g: the account error code; k, l, n: the carrier's own code, message and
// type), read for logging.
package com.bytedance.sdk.account.platform.a;

public class j extends d {
    public String e;
    public int g;
    public String k;
    public String l;
    public String n;

    public j(boolean cancelled, String message) {
        super(cancelled, message);
    }
}
