/*
 * Declares an event bus keyed by name: listeners register for event names and receive each posted
 * VideoEvent whose name matches.
 */
package com.garnomex.lib.videocore.event

interface EventBus2 {
    fun register(listener: EventListener, events: Array<String>)
    fun unregister(listener: EventListener)
    fun post(event: VideoEvent)
    fun clear()

    fun interface EventListener {
        fun onEvent(event: VideoEvent)
    }
}
