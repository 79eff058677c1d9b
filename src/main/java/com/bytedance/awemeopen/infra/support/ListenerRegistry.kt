/*
 * Keeps listeners without duplicates in a copy-on-write list created on first use, so forEach
 * iterates a snapshot and listeners can be added or removed during dispatch.
 */
package com.bytedance.awemeopen.infra.support

import java.util.concurrent.CopyOnWriteArrayList

class ListenerRegistry<T>() {
    private val listeners by lazy {
        CopyOnWriteArrayList<T>()
    }

    fun add(listener: T) {
        if (!listeners.contains(listener)) {
            listeners += listener
        }
    }

    fun remove(listener: T) {
        listeners -= listener
    }

    fun clear() {
        listeners.clear()
    }

    fun forEach(fn: (listener: T) -> Unit) {
        listeners.forEach(fn)
    }
}
