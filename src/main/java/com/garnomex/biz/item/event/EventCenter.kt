/*
 * Keeps one process-wide list of observers and passes every dispatched key and its arguments to
 * each registered observer.
 */
package com.garnomex.biz.item.event

object EventCenter {

    /**
     * Duplicates are allowed, so an observer added twice receives each event twice. remove drops
     * one entry.
     */
    private val observers = mutableListOf<EventObserver>()

    fun addObserver(observer: EventObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: EventObserver) {
        observers.remove(observer)
    }

    @JvmStatic
    fun dispatch(key: String, vararg args: Any) {
        for (observer in observers) {
            // A fresh EventData is built for each observer, in the order the observers were
            // registered.
            observer.onEvent(EventData(key, args))
        }
    }

}
