// Stand-in for the vendor account SDK (not served by any registry): the data of the answer to resetting the password with a verified ticket
// (older form): the server's message (i).
package com.bytedance.sdk.account.f.a;

public class d {
    public String i;
}
