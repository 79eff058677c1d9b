// Stand-in for the vendor account SDK (not served by any registry): the base of its answers: the error code (f) and
// message (h) of a request.
package com.bytedance.sdk.account.a.a;

public class b extends c {
    /** The request succeeded. */
    public boolean c;
    public int f;
    public String h;
}
