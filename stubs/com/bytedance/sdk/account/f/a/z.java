// Stand-in for the vendor account SDK (not served by any registry): the data of the answer to a request for an
// SMS code (older form): the server's message (i) and the seconds before another code may be sent (n).
package com.bytedance.sdk.account.f.a;

public class z {
    public String i;
    public int n;
}
