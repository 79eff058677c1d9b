/*
 * Carries taps from either digg view to DiggElement through a single Unit signal. The view calls
 * notifyDigg, and the element subscribes through observeDigg in onPrepare.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.digg

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent

class DiggEvent : BaseElementEvent() {
    private val diggSignal: ObservableData<Unit> = ObservableData<Unit>()

    fun notifyDigg() {
        diggSignal.setValue(Unit)
    }

    fun observeDigg(observer: Observer<Unit>) {
        diggSignal.observe(observer)
    }
}
