/*
 * Keeps one process-wide map from event class to an EventLiveData channel. Posting looks up or
 * creates the channel for the event's exact runtime class. All map access is synchronized on the
 * map.
 */
package com.bytedance.awemeopen.apps.framework.framework.eventbus

import android.os.Handler

class EventBus2 private constructor() {
    /**
     * Handler() binds to the Looper of whichever thread first initializes the companion's
     * instance.
     */
    private val mainHandler = Handler()
    private val mBusMap by lazy { LinkedHashMap<Class<*>, EventLiveData<*>>() }

    private fun <T> getOrCreateBus(clazz: Class<T>): EventLiveData<T> = synchronized(mBusMap) {
        mBusMap.getOrPut(clazz) {
            EventLiveData(clazz)
        }
    } as EventLiveData<T>

    companion object {
        private val instance = EventBus2()

        val mainHandler get() = instance.mainHandler

        @JvmStatic
        fun <T> getBus(key: Class<T>): EventLiveData<T> = instance.getOrCreateBus(key)

        @JvmStatic
        fun post(event: Any) {
            instance.getOrCreateBus(event.javaClass).postValue(event)
        }

        @JvmStatic
        fun unregister(key: Class<*>) {
            synchronized(instance.mBusMap) { instance.mBusMap.remove(key) }
        }
    }
}
