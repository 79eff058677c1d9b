package com.bytedance.helios.sdk.utils

import com.google.gson.Gson

/**
 * Reads a value of the given type from its JSON text; text that does not parse gives null.
 */
object ObjectParser {
    private val gson = Gson()

    @JvmStatic
    fun <T> parse(json: String, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
