// Stand-in for the Douyin open SDK (not served by any registry): a JSON POST body.
package com.bytedance.sdk.open.common;

import com.bytedance.sdk.open.aweme.core.net.OpenHostRequestBody;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonBody implements OpenHostRequestBody {
    private final JSONObject json;

    public JsonBody(JSONObject json) {
        this.json = json;
    }

    @Override
    public String contentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] bytes() {
        return (json == null ? "{}" : json.toString()).getBytes(StandardCharsets.UTF_8);
    }
}
