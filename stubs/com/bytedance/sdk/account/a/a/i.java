// Stand-in for the vendor account SDK (not served by any registry): the answer to a third-party sign-in request; d() tells
// whether the server asks for a security check (with f as its code); aX holds the signed-in user and e() the profile
// key a not-yet-bound account is bound with (code 1011); aY and aZ the texts shown before a platform account already
// bound elsewhere is moved over, ba its token.
package com.bytedance.sdk.account.a.a;

public class i extends b {
    public boolean securityCheck;
    public com.bytedance.sdk.account.user.c aX;
    public String aY;
    public String aZ;
    public String ba;
    private String profileKey;

    public String e() {
        return profileKey;
    }

    public boolean d() {
        return securityCheck;
    }
}
