/*
 * Static wrappers around org.json that turn failures into quiet fallbacks. The put methods swallow
 * exceptions, parsing falls back to an empty object, and arrays and objects are copied into string
 * lists and string maps. All members sit in a named companion object with @JvmStatic, so Java
 * callers reach them as static methods on JsonUtils.
 */
package com.bytedance.awemeopen.infra.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonUtils {

    companion object JsonUtilsImpl {
        @JvmStatic
        fun putString(jsonOb: JSONObject, key: String?, value: String?) {
            // Catches any Exception, which is wider than putValue; putValue only catches
            // JSONException and lets anything else propagate.
            try {
                jsonOb.put(key, value)
            } catch (ignored: Exception) {
            }
        }

        @JvmStatic
        fun putValue(jsonOb: JSONObject, key: String?, value: Any?) {
            try {
                jsonOb.put(key, value)
            } catch (ignored: JSONException) {
            }
        }

        @JvmStatic
        fun parseJson(content: String?): JSONObject {
            // When construction throws for any reason, an empty object comes back, so callers
            // cannot tell bad input from an empty document.
            return try {
                JSONObject(content)
            } catch (e: Exception) {
                JSONObject()
            }
        }

        @JvmStatic
        fun toStringList(array: JSONArray?, filterEmptyContent: Boolean = true): ArrayList<String> {
            val result = arrayListOf<String>()
            if (array == null) {
                return result
            }
            if (filterEmptyContent) {
                for (i in 0 until array.length()) {
                    // optString turns non-string elements into text and gives an empty string for
                    // a missing slot, so ["a", "", 3] yields ["a", "3"] when filtering.
                    val value = array.optString(i)
                    if (value.isNotEmpty()) {
                        result.add(value)
                    }
                }
            } else {
                for (i in 0 until array.length()) {
                    result.add(array.optString(i))
                }
            }
            return result
        }

        @JvmStatic
        fun toMap(obj: JSONObject?): HashMap<String, String> {
            val map = HashMap<String, String>()
            if (obj != null) {
                val keys: Iterator<String>? = obj.keys()
                if (keys != null) {
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // Every value, nested objects and numbers included, is stored as its
                        // optString text, and the HashMap keeps no key order.
                        val value = obj.optString(key)
                        map[key] = value
                    }
                }
            }
            return map
        }
    }
}
