/*
 * Plain result holder for a settings fetch. Public fields carry the request id, expiry, status,
 * message, success flag, data and extra. A whole JSONObject can also be kept alongside them
 * through setRawJson and getRawJson.
 */
package com.bytedance.awemeopen.infra.plugs.settings;

import org.json.JSONObject;

public class SettingsResponse {

    private static final String TAG = "SettingsResponse";

    /**
     * settings请求的id
     */
    public String requestId;


    /**
     * settings的失效时间
     */
    public long expireTime;


    /**
     * 状态码
     */
    public int resultCode;

    /**
     * 消息
     */
    public String message;


    /**
     * 是否成功
     */
    public boolean success;


    /**
     * 数据返回区域
     */
    public JSONObject data;


    /**
     * 扩展内容
     */
    public JSONObject extra;


    /**
     * Null until setRawJson is called. It is stored apart from the public fields and is never
     * derived from them.
     */
    private JSONObject rawJson;

    public void setRawJson(JSONObject jsonObject) {
        rawJson = jsonObject;
    }

    public JSONObject getRawJson() {
        return rawJson;
    }
}
