// Stand-in for the vendor account SDK (not served by any registry): the answer to a logout request, with
// its status (f) and error message (i); the older sign-in screens' form carries its data (C) and message (d).
package com.bytedance.sdk.account.a.a;

public class d<T> {
    public int f;
    public String i;
    public T C;
    public String d;
}
