// Stand-in for the vendor account SDK (not served by any registry): a signed-in user: the session key the app
// signs in with (m()) and the user's fields (b()).
package com.bytedance.sdk.account.user;

import org.json.JSONObject;

public class c {
    private final String sessionKey;
    private final JSONObject fields;

    public c(String sessionKey, JSONObject fields) {
        this.sessionKey = sessionKey;
        this.fields = fields;
    }

    public String m() {
        return sessionKey;
    }

    public JSONObject b() {
        return fields;
    }
}
