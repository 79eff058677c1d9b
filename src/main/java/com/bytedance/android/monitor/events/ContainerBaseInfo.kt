/*
 * Wraps a list of key-value maps as base info for an event and, in appendTo, writes every entry of
 * every map into the given JSON object through JsonUtils.put.
 */
package com.bytedance.android.monitor.events

import com.bytedance.android.monitor.base.BaseInfo
import com.bytedance.android.monitor.utils.JsonUtils
import org.json.JSONObject

/**
 * desc   : 埋点数据中基础信息对象的封装
 *
 */
class ContainerBaseInfo(val infoMaps: MutableList<Map<String, Any?>>) : BaseInfo() {
    @Suppress("unused")
    constructor(containerBaseMap: Map<String, Any?>?) : this(mutableListOf()) {
        // A null map leaves the list empty, so appendTo writes nothing.
        containerBaseMap?.let {
            infoMaps.add(it)
        }
    }

    override fun appendTo(jsonObject: JSONObject) {
        // Maps are written in list order, so a key repeated in a later map is put after the
        // earlier one.
        infoMaps.forEach {
            it.entries.forEach { entry ->
                JsonUtils.put(jsonObject, entry.key, entry.value)
            }
        }
    }
}
