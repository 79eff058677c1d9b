package com.bytedance.awemeopen.apps.framework.utils

/**
 * Number parsing that answers a default instead of throwing.
 */
object TypeConvertUtils {
    @JvmStatic
    @JvmOverloads
    fun parseInt(value: String?, defaultValue: Int = 0): Int {
        return value?.trim()?.toIntOrNull() ?: defaultValue
    }
}
