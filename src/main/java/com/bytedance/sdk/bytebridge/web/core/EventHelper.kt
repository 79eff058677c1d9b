package com.bytedance.sdk.bytebridge.web.core

import com.bytedance.sdk.bytebridge.base.config.BridgeConfig
import com.bytedance.sdk.bytebridge.base.model.BridgeEventInfo
import com.bytedance.sdk.bytebridge.base.util.BridgeUtils
import java.util.concurrent.ConcurrentHashMap

object EventHelper {
    private const val TAG = "ByteBridgeEventHelper"
    private val cache = ConcurrentHashMap<String, BridgeEventInfo>()

    /**
     * Returns the live map, so changes made by callers affect later lookups.
     */
    fun getCache() = cache

    fun findEvent(eventNameWithNameSpace: String): BridgeEventInfo? {
        // When enabled by the config, fall back to a lookup by the converted event name
        return cache[eventNameWithNameSpace] ?: if (BridgeConfig.getInstance().isNamespaceCompatEnabled()) {
            // An exact full-name hit always wins over this last-segment match.
            cache[BridgeUtils.lastSegment(eventNameWithNameSpace)]
        } else null
    }
}
