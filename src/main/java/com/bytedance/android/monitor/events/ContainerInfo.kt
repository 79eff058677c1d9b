/*
 * Holds container details as a list of key-value maps and exposes them in two ways: toMap merges
 * them into one Kotlin map, and appendTo writes each entry into a JSON object.
 */
package com.bytedance.android.monitor.events

import com.bytedance.android.monitor.base.BaseInfo
import com.bytedance.android.monitor.utils.JsonUtils
import org.json.JSONObject

open class ContainerInfo(val containerInfos: MutableList<Map<String, Any?>>) :
    BaseInfo() {
    @Suppress("unused")
    constructor(containerInfoMap: Map<String, Any?>?) : this(mutableListOf()) {
        containerInfoMap?.let {
            containerInfos.add(it)
        }
    }

    /**
     * Later maps override earlier ones on shared keys; for example [{a=1}, {a=2}] yields {a=2}.
     */
    fun toMap(): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        containerInfos.forEach {
            it.entries.forEach { entry ->
                map[entry.key] = entry.value
            }
        }

        return map
    }

    /**
     * Unlike toMap, entries go straight into the JSON object without first being merged.
     */
    override fun appendTo(jsonObject: JSONObject) {
        containerInfos.forEach {
            it.entries.forEach { entry ->
                JsonUtils.put(jsonObject, entry.key, entry.value)
            }
        }
    }
}
