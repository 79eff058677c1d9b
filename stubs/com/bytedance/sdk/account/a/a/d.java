// Stand-in for the vendor account SDK (not served by any registry): the answer to a logout request, with
// its status (f) and error message (i).
package com.bytedance.sdk.account.a.a;

public class d {
    public int f;
    public String i;
}
