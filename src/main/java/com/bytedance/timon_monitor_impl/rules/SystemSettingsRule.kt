/*
 * Records the settings key from a call's second argument under paramKey, and checkParams compares
 * that key with a short list of key names.
 */
package com.bytedance.timon_monitor_impl.rules

import android.content.Context

object SystemSettingsRule : ParamRule {

    override val name: String
        get() = "system_settings"

    override val supportedVersions: List<Int> = listOf(102003, 102004)

    override fun parseParams(os: Array<Any?>?): Set<Map<String, Any>> {
        val sets = LinkedHashSet<HashMap<String, String>>()
        if (os.isNullOrEmpty()) return sets
        // A non-String second argument is stored as an empty string, which checkParams treats as
        // passing.
        sets.add(hashMapOf(paramKey to ((os[1] as? String) ?: "")))
        return sets
    }

    override fun checkParams(context: Context, params: Map<String, Any?>?): Boolean {
        val key = params?.get(paramKey) as String
        // Returns false only for a non-empty key found in allowedKeys, such as "android_id". Both
        // "" and "screen_brightness" return true.
        return key.isEmpty() || !allowedKeys.contains(key)
    }

    private val allowedKeys = listOf("android_id", "pps_oaid")

    private const val paramKey = "extra_parameter_key"

    private const val versionLow = 102003

    private const val versionHigh = 102004
}
