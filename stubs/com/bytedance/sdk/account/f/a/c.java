// Stand-in for the vendor account SDK (not served by any registry): the data of the answer to changing the bound phone with an SMS code
// (older form): the server's message (i).
package com.bytedance.sdk.account.f.a;

public class c {
    public String i;
}
