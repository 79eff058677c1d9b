/*
 * Routes each posted VideoEvent to the listeners registered under its name, keeping one list per
 * event name in a HashMap. register appends a listener to each named list, unregister removes it
 * from every list, and clear drops all registrations.
 */
package com.garnomex.lib.videocore.event

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class EventBusImpl : EventBus2 {
    /**
     * Lists keep duplicates, so registering the same listener twice for a name makes it receive
     * each such event twice. Emptied lists stay in the map.
     */
    private val receiversByEvent: MutableMap<String, MutableCollection<EventBus2.EventListener>> = HashMap()

    override fun post(event: VideoEvent) {
        // Each method first asks PatchProxy; when it reports the call as supported, the method
        // returns without running its own body.
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, patchRedirect, false, 24545).isSupported) {
            return
        }
        // Loops over a copy, so listeners can register or unregister during dispatch without
        // changing this loop. Names with no list are ignored.
        receiversByEvent[event.name]?.toList()?.forEach { it.onEvent(event) }
    }

    override fun register(listener: EventBus2.EventListener, events: Array<String>) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener, events), this, patchRedirect, false, 24544).isSupported) {
            return
        }
        events.forEach { event ->
            val receivers = receiversByEvent
            // A name seen for the first time gets a new list; for example, register(l,
            // arrayOf("play", "pause")) puts l into two lists.
            val receiversForEvent = receivers[event] ?: mutableListOf()
            receiversForEvent.add(listener)
            receivers[event] = receiversForEvent
        }
    }

    override fun unregister(listener: EventBus2.EventListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, patchRedirect, false, 24546).isSupported) {
            return
        }
        // remove drops only the first occurrence in each list, so a listener registered twice for
        // a name stays registered once.
        receiversByEvent.forEach { entry ->
            entry.value.remove(listener)
        }
    }

    override fun clear() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 24547).isSupported) {
            return
        }
        receiversByEvent.clear()
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
