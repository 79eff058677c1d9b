/*
 * Carries a click signal with no payload from the user-name view to its element: the view calls
 * fire, and each observer registered through observeClick is notified.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.username

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent

class UserNameClickEvent : BaseElementEvent() {
    private val clickSignal = ObservableData<Unit>()

    fun fire() {
        clickSignal.setValue(Unit)
    }

    fun observeClick(observer: Observer<Unit>) {
        clickSignal.observe(observer)
    }
}
