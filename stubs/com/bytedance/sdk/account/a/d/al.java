// Stand-in for the vendor account SDK (not served by any registry): the trusted-device check's answer (aY: the device
// is trusted; aX: the ticket it grants).
package com.bytedance.sdk.account.a.d;

public class al extends com.bytedance.sdk.account.a.a.b {
    public boolean aY;
    public String aX;
}
