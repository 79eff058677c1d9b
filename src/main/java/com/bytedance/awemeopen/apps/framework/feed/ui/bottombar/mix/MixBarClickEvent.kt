/*
 * Carries taps from MixBarTitleView to MixBarElement. The view calls emit, which pushes Unit into
 * clickSubject, and observers registered through observe run on each push.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.bottombar.mix

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent

class MixBarClickEvent : BaseElementEvent() {
    private val clickSubject = ObservableData<Unit>()

    fun emit() {
        clickSubject.setValue(Unit)
    }

    fun observe(observer: Observer<Unit>) {
        clickSubject.observe(observer)
    }
}
