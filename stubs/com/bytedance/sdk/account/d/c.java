// Stand-in for the vendor account SDK's session-token response parser (not served by any registry; a sign-in service).
package com.bytedance.sdk.account.d;

import com.bytedance.sdk.account.i.b_2;

import org.json.JSONObject;

public class c {
    public static class a {
        /** Reads the session key that a token request answers with, under "data" or at the top. */
        public static b_2 a(JSONObject response) {
            JSONObject data = response.optJSONObject("data");
            JSONObject source = data != null ? data : response;
            return new b_2(source.optString("session_key", null));
        }
    }
}
