/*
 * Registration contract with one overload each for bus, event and state listeners from the ug bus
 * API.
 */
package com.bytedance.upc.common.listener

import com.ss.android.ug.bus.api.listener.BusListener
import com.ss.android.ug.bus.api.listener.EventListener
import com.ss.android.ug.bus.api.listener.StateListener

/**
 * Listener的注册接口
 * */

interface ListenerRegistry {
    fun register(listener: BusListener)

    fun register(listener: EventListener)

    fun register(listener: StateListener)
}
