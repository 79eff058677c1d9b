package com.bytedance.sdk.bytebridge.base.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON 解析工具类
 */
object JsonUtils {

    /**
     * 从 JsonObject 中获取 Long 值
     * @param json JsonObject 对象，可以为 null
     * @param key 要获取的键
     * @param default 默认值
     * @return 解析后的 Long 值，如果解析失败或 json 为 null，返回默认值
     */
    fun optLong(json: JSONObject?, key: String, default: Any): Long {
        // The default must be a Long, or the cast throws. A missing key reads as an empty string,
        // which fails to parse and falls back.
        json ?: return default as Long
        val value = json.optString(key)
        return try {
            value.toLong()
        } catch (e: NumberFormatException) {
            default as Long
        }
    }

    /**
     * 安全地从 JSONObject 中获取子对象
     */
    fun optJsonObject(json: JSONObject?, key: String): JSONObject {
        json ?: return JSONObject()
        // This key returns the passed object itself, so edits to the result change the caller's
        // json.
        if (key == BridgeConstants.ALL_PARAMS_KEY) {
            return json
        }
        return try {
            // A value under the key that is not an object also yields an empty object.
            json.optJSONObject(key) ?: JSONObject()
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * 安全地从 JSONObject 中获取 JSONArray
     */
    fun optJsonArray(json: JSONObject?, key: String): JSONArray {
        json ?: return JSONArray()
        return try {
            json.optJSONArray(key) ?: JSONArray()
        } catch (e: Exception) {
            JSONArray()
        }
    }
}
