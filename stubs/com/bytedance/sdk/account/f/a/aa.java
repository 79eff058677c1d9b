// Stand-in for the vendor account SDK (not served by any registry): the data of the answer to a request for a code
// to switch the bound phone: the server's message (i) and the seconds before another code may be sent (s).
package com.bytedance.sdk.account.f.a;

public class aa {
    public String i;
    public int s;
}
