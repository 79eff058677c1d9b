// Stand-in for the vendor account SDK's session-token response (com.bytedance.sdk.account.i.b, renamed: a package
// of that name is in the stand-in too); a sign-in service: only the token and user data that callers read.
package com.bytedance.sdk.account.i;

import org.json.JSONObject;

public class b_2 {
    private final String sessionKey;
    private final JSONObject user = new JSONObject();

    public b_2(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String h() {
        return sessionKey;
    }

    public String g() {
        return sessionKey;
    }

    /** The signed-in user's data (its "mobile" among them). */
    public JSONObject b() {
        return user;
    }
}
