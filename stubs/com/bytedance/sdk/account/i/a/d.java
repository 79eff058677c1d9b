// Stand-in for the vendor account SDK (not served by any registry): the data of a password answer: the server's
// message (k).
package com.bytedance.sdk.account.i.a;

public class d {
    public String k;
}
