/*
 * Keeps the latest value, pushes each new value to registered observers and replays the latest to
 * observers added later. A value is stored only if no observer set another during delivery, so a
 * nested setValue wins over the outer one.
 */
package com.bytedance.awemeopen.apps.framework.feed.slide.framework

import androidx.lifecycle.Observer

class ObservableData<T> {

    private var version = 0

    private var current: T? = null

    fun getValue(): T? = current

    private val observers = ArrayList<Observer<T>>()

    fun setValue(value: T) {
        val start = version
        for (ob in observers) {
            ob.onChanged(value)
        }
        version++
        if (version == start + 1) {
            this.current = value
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun observe(observer: Observer<T>) {
        // Replay the latest value to an observer added after the first update
        if (version != 0) {
            observer.onChanged(current as T)
        }
        observers.add(observer)
    }

    fun removeObserver(observer: Observer<T>) {
        observers.remove(observer)
    }
}
