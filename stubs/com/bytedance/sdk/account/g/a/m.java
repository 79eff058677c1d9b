// Stand-in for the vendor account SDK (not served by any registry): the data of the answer to sending a sign-in code (the older sign-in screens' form): the server's
// message (g) and the code's type (l).
package com.bytedance.sdk.account.g.a;

public class m {
    public String g;
    public int l;
}
