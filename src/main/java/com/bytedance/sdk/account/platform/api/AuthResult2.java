/*
 * Exposes an authorization result: its access token, extras and raw JSON response, plus a profile
 * that callers can set after the result exists.
 */
package com.bytedance.sdk.account.platform.api;

import org.json.JSONObject;

public interface AuthResult2 extends Platform {
    public String getAccessToken();
    public void setProfile(JSONObject profile);
    public JSONObject getProfile();
    public JSONObject getExtras();
    public JSONObject getRawResponse();
}
