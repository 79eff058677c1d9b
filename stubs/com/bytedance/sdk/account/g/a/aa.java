// Stand-in for the vendor account SDK (not served by any registry): the data of the answer to a request for an SMS
// code (the phone-switch screens' form): the server's message (j) and the seconds before another code may be sent (t).
package com.bytedance.sdk.account.g.a;

public class aa {
    public String j;
    public int t;
}
