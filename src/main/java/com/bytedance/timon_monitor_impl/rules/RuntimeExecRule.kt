/*
 * Turns the arguments of a command-execution call into parameter maps keyed by cmdKey, and
 * checkParams reads that same key to compare the value with a fixed command list.
 */
package com.bytedance.timon_monitor_impl.rules

import android.content.Context

object RuntimeExecRule : ParamRule {

    override val name: String
        get() = "runtime_exec"

    override val supportedVersions: List<Int> = listOf(102900)

    override fun parseParams(os: Array<Any?>?): Set<Map<String, Any>> {
        val sets = LinkedHashSet<HashMap<String, String>>()
        if (os.isNullOrEmpty()) return sets
        // Only the first argument is read. A String is kept as is, and an array adds one trimmed
        // map for each non-blank String element. For example, ["ls ", "", 3] yields one map
        // holding "ls".
        os[0]?.let { param ->
            when (param) {
                is String -> sets.add(hashMapOf(cmdKey to param))
                is Array<*> -> {
                    param.forEach { p ->
                        if (p is String) {
                            val trimP = p.trim()
                            if (trimP.isNotEmpty()) sets.add(hashMapOf(cmdKey to trimP))
                        }
                    }
                }
                else -> {}
            }
        }
        return sets
    }

    override fun checkParams(context: Context, params: Map<String, Any?>?): Boolean {
        // A missing or empty map passes. Otherwise the result is false only when the value exactly
        // equals an entry of allowedCommands, so "ifconfig -a" returns true.
        if (params.isNullOrEmpty()) return true
        val value = params[cmdKey]
        return !allowedCommands.contains(value)
    }

    private val allowedCommands = listOf(
        "pm list packages",
        "cat /proc/net/arp",
        "ifconfig"
    )

    private const val cmdKey = "extra_parameter_cmd"

    private const val version = 102900
}
