/*
 * Makes LiveData skip the value a new observer would otherwise be replayed on registration. Each
 * setValue raises a counter. Every observer is wrapped in an ObserverWrapper that records the
 * counter when created and forwards only later values. The observer-to-wrapper map lets
 * removeObserver find the wrapper the caller never saw.
 */
package com.bytedance.awemeopen.apps.framework.framework.livedata

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class VersionedLiveData<T> : MutableLiveData<T> {
    private var version = INVALID_VERSION

    constructor() : super()

    constructor(value: T) : super(value) {
        // With an initial value the counter starts at 0, so an observer added now gets version 0
        // and the replayed value is skipped. Without one it starts at -1, and the first setValue
        // (counter 0) is delivered.
        version = 0
    }

    private val observerWrappers: MutableMap<Observer<in T>, ObserverWrapper<T>> = mutableMapOf()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // getOrPut reuses an existing wrapper, so observing the same observer again keeps its
        // original version.
        observerWrappers.getOrPut(observer) {
            ObserverWrapper(observer, this)
        }.also {
            super.observe(owner, it)
        }
        Log.d(TAG, "observe() called with: owner = [${owner}], observer = [${observer}]")
    }


    override fun observeForever(observer: Observer<in T>) {
        observerWrappers.getOrPut(observer) {
            ObserverWrapper(observer, this)
        }.also {
            super.observeForever(it)
        }
        Log.d(TAG, "observeForever() called with: observer = [$observer]")
    }

    override fun removeObserver(observer: Observer<in T>) {
        (observerWrappers.remove(observer) ?: observer).let { target ->
            observerWrappers.values.removeAll { it === target }
            super.removeObserver(target as Observer<in T>)
        }
        Log.d(TAG, "removeObserver() called with: observer = [$observer]")
    }

    override fun setValue(value: T?) {
        version += 1
        super.setValue(value)
    }

    class ObserverWrapper<T>(private val mObserver: Observer<in T>, private val liveData: VersionedLiveData<T>) :
            Observer<T> {

        private val version = liveData.version

        companion object {
            private const val TAG = "DFV-ObserverWrapper"
        }

        override fun onChanged(t: T) {
            Log.d(TAG, "msg receiver = $t")
            // Only forward values set after this observer was registered.
            if (version >= liveData.version) {
                return
            }
            mObserver.onChanged(t)
        }
    }


    companion object {
        private const val TAG = "DFVLiveData"
        const val INVALID_VERSION = -1
    }
}
