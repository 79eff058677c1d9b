// Stand-in for the vendor account SDK (not served by any registry): the base type of the answers in the
// older form its legacy account screens use (e carries the data); a callback's a_ receives it.
package com.bytedance.sdk.account.a.a;

public class c {
    /** The request succeeded (the older screens' name). */
    public boolean a;
    /** The server's message (the older screens' name). */
    public String d;
}
