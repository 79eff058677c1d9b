package com.bytedance.helios.sdk.utils

import com.google.gson.Gson

/**
 * Writes a value as JSON text.
 */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
