// Stand-in for the vendor account SDK's session-token response (com.bytedance.sdk.account.i.b, renamed: a package
// of that name is in the stand-in too); a sign-in service: only the token that callers read.
package com.bytedance.sdk.account.i;

public class b_2 {
    private final String sessionKey;

    public b_2(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String h() {
        return sessionKey;
    }
}
