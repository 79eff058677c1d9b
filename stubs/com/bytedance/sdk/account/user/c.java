// Stand-in for the vendor account SDK (not served by any registry): a signed-in user: the session key the app
// signs in with (m(), g(), also the field h_3) and the user's fields (b()).
package com.bytedance.sdk.account.user;

import org.json.JSONObject;

public class c {
    private final String sessionKey;
    private final JSONObject fields;
    /** The session key as a field, as the one-key bind flow reads it. */
    public final String h_3;

    public c(String sessionKey, JSONObject fields) {
        this.sessionKey = sessionKey;
        this.h_3 = sessionKey;
        this.fields = fields;
    }

    public String m() {
        return sessionKey;
    }

    /** The session key, as the older account screens read it (the token they hand back after a sign-in). */
    public String g() {
        return sessionKey;
    }

    public JSONObject b() {
        return fields;
    }
}
