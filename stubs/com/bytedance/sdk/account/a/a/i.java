// Stand-in for the vendor account SDK (not served by any registry): the answer to a third-party sign-in request; d() tells
// whether the server asks for a security check (with f as its code).
package com.bytedance.sdk.account.a.a;

public class i extends b {
    public boolean securityCheck;

    public boolean d() {
        return securityCheck;
    }
}
